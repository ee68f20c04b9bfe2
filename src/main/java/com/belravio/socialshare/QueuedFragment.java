/*
 * Base fragment that queues Runnables passed to runWhenReady and runs them in FIFO order only once
 * two things hold: the fragment is ready and a presenter is set. The ready flag turns true one
 * main-loop message after onActivityCreated. setPresenter does not drain the queue, so tasks
 * queued before a presenter exists wait for the ready post or for the next runWhenReady call.
 */
package com.belravio.socialshare;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

public abstract class QueuedFragment<T extends Presenter> extends Fragment implements HostedFragment {
    private T presenter;
    boolean ready = false;
    private List<Runnable> pendingTasks = new LinkedList<Runnable>();

    // Runs queued tasks one by one once the fragment is ready and has a presenter
    private void runPending() {
        if (!ready) {
            return;
        }

        if(!hasPresenter()) {
            return;
        }
        if (pendingTasks.size() != 0) {
            // The task is removed before it runs, so a task that calls runWhenReady itself appends
            // a new entry instead of running again. The recursion goes one level deeper for each
            // queued task.
            pendingTasks.remove(0).run();
            runPending();
        }
    }

    private BaseActivity getHostActivity() {
        return (BaseActivity)getActivity();
    }

    public T getPresenter() {
        return presenter;
    }

    public boolean hasPresenter() {
        return presenter != null;
    }
    protected void onTitleSet(String title) {

    }

    protected void onLabelsSet(String left, String middle, String right) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posting defers readiness until the current lifecycle callback returns. A subclass's
        // onActivityCreated code that follows super, such as the RecyclerView setup, therefore
        // finishes before any queued task runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                runPending();
            }
        });
    }

    protected void runWhenReady(Runnable runnable) {
        pendingTasks.add(runnable);
        runPending();
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public void clearPresenter() {
        presenter = null;
    }

    /**
     * Returns -1 while no activity is attached. Otherwise it casts the host to BaseActivity and
     * asks it for the named color.
     */
    public int colorFor(String name) {
        BaseActivity host = getHostActivity();
        if(host == null) return -1;
        return host.colorFor(name);
    }
}
