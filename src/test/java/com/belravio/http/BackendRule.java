package com.belravio.http;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.belravio.Blink;
import com.belravio.auth.AuthManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on this machine with a data folder of its own, points the app at it
 * with the belravio.baseUrl setting, and gives the app an empty token store (the RKStorage database
 * that the JS side's AsyncStorage keeps), unless the test leaves that to the host's AsyncStorage module.
 */
public class BackendRule extends ExternalResource {

    /**
     * Public so tests can build URLs from the server and write files into its data folder.
     */
    public BackendServer server;
    public File data;
    /**
     * Servers made by refusingFile; after() stops each one.
     */
    private final List<HttpServer> refusing = new ArrayList<>();
    private final boolean tokenStore;

    public BackendRule() {
        this(true);
    }

    public BackendRule(boolean tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    protected void before() throws Throwable {
        data = Files.createTempDirectory("backend").toFile();
        // One workout that RCTRepositoryModuleTest reads back. Its coach field is not among those
        // the WORKOUT query selects.
        write("workouts.json", "[{\"id\": 7, \"title\": \"Hill run\", \"level\": \"hard\", \"coach\": \"A\"}]".getBytes());
        server = new BackendServer(data, 0);
        // The app takes its base URL from this system property, so it is set before any test code
        // runs.
        System.setProperty(RequestFactory.BASE_URL_SETTING, server.baseUrl());

        if (tokenStore) {
            // Sits beside the files folder in databases/RKStorage, with the catalystLocalStorage
            // table that AsyncStorage uses.
            File db = new File(Blink.getInstance().getFilesDir().getParentFile(), "databases/RKStorage");
            db.getParentFile().mkdirs();
            SQLiteDatabase store = SQLiteDatabase.openOrCreateDatabase(db, null);
            // There is no IF NOT EXISTS, so this relies on the file not already holding the table.
            store.execSQL("CREATE TABLE catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
            store.close();
        }
        // AuthManager keeps its database open: a new test store needs a new instance.
        Field instance = AuthManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
        // stop(0) ends each refusing server without waiting for open exchanges.
        for (HttpServer other : refusing) other.stop(0);
        // Cleared so that nothing later points at the stopped server.
        System.clearProperty(RequestFactory.BASE_URL_SETTING);
    }

    public void write(String path, byte[] bytes) throws Exception {
        File file = new File(data, path);
        // Creates the parent folders, so nested paths such as ota/B1-3.bin work.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * A file on a server of its own, which answers the first requests (served) with the body and
     * every later one with 401, whatever the token.
     */
    public String refusingFile(int served, byte[] body) throws Exception {
        // Loopback with port 0 takes any free port. The URL below reads the port back from
        // getAddress.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger requests = new AtomicInteger();
        other.createContext("/", exchange -> {
            // Every request counts, whatever its path or token. With served 0 all get 401. With
            // served 1 the first gets the body and the rest get 401.
            boolean ok = requests.incrementAndGet() <= served;
            // A length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(ok ? 200 : 401, ok ? body.length : -1);
            if (ok) exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        refusing.add(other);
        // The handler ignores the path; only the host and port lead here.
        return "http://" + other.getAddress().getHostString() + ":" + other.getAddress().getPort() + "/files/song.mp3";
    }

    /** The login JSON that the server gives the JS side. */
    public String login() throws Exception {
        // A POST with no body. The response, read as UTF-8, is the JSON that saveFromJson takes.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/login").openConnection();
        connection.setRequestMethod("POST");
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the work posted to the main looper, where callbacks land, then sleeps so that
            // background threads can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A Promise that records each call as [method, args...]. */
    public static Promise promise(List<Object[]> calls) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, args) -> calls.add(concat(method.getName(), args)));
    }

    /** A React context with a live instance, as the host makes it; its emitted events are kept by its RCTDeviceEventEmitter. */
    public static ReactApplicationContext reactContext() {
        ReactApplicationContext context = new ReactApplicationContext(Blink.getInstance());
        // No modules are needed. The live instance is what lets getJSModule hand out the event
        // emitter.
        context.initializeWithInstance(new ArrayList<>());
        return context;
    }

    private static Object[] concat(String name, Object[] args) {
        List<Object> all = new ArrayList<>(Arrays.asList(name));
        // args is null for a method without parameters, so only the name is kept.
        if (args != null) all.addAll(Arrays.asList(args));
        return all.toArray();
    }
}
