package com.belravio.repository;

import com.belravio.auth.AuthManager;
import com.belravio.http.BackendRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RCTRepositoryModuleTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void workoutsComeFromTheServerAndStayCachedUntilInvalidated() throws Exception {
        AuthManager.getInstance().saveFromJson(backend.login());
        RCTRepositoryModule module = new RepositoryPackage().createNativeModules(BackendRule.reactContext()).get(0);
        List<Object[]> calls = new ArrayList<>();

        module.getRemote(WorkoutType.WORKOUT.getValue(), BackendRule.promise(calls));
        // getRemote settles asynchronously, so the test waits until the first outcome is recorded
        // before reading it.
        BackendRule.await(() -> calls.size() == 1);
        assertEquals("resolve", calls.get(0)[0]);
        // The server answers the fields the WORKOUT query selects, from its own data.
        JSONArray workouts = new JSONObject((String) calls.get(0)[1]).getJSONObject("data").getJSONArray("workouts");
        // The comparison is on text, so the exact fields and their null values must match.
        assertEquals("{\"id\":7,\"title\":\"Hill run\",\"category\":null,\"durationMinutes\":null,\"level\":\"hard\"}",
                workouts.getJSONObject(0).toString());

        module.getCache(WorkoutType.WORKOUT.getValue(), BackendRule.promise(calls));
        // Arrays are compared through their text because array equals checks identity; a match
        // shows the cache served what the server returned.
        assertEquals(Arrays.toString(calls.get(0)), Arrays.toString(calls.get(1)));

        module.invalidateCache();
        module.getCache(WorkoutType.WORKOUT.getValue(), BackendRule.promise(calls));
        assertEquals("[reject, 1, Error while fetching cache: Cache unavailable]", Arrays.toString(calls.get(2)));

        // A type number that names no workout type is rejected, from the cache and the server alike.
        module.getCache(99, BackendRule.promise(calls));
        module.getRemote(99, BackendRule.promise(calls));
        // Index 3 is the cache rejection and index 4 the remote one; both carry code 1 and the
        // same message.
        assertEquals("[reject, 1, com.belravio.repository.RepositoryException: Invalid type(99) for fetching repository]",
                Arrays.toString(calls.get(3)));
        assertEquals(Arrays.toString(calls.get(3)), Arrays.toString(calls.get(4)));
    }
}
