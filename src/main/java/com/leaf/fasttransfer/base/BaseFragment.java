/*
 * Fragment base that gives subclasses a Handler delivering messages to onMessage on the looper of
 * the thread that ran onCreate. The Handler holds the fragment only weakly, and all pending
 * messages and callbacks are cleared in onDestroyView.
 */
package com.leaf.fasttransfer.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    protected FragmentHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new FragmentHandler(this);
    }

    @Override
    public void onDestroyView() {
        // A null token matches everything, so every queued message and runnable on this handler is
        // dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public class FragmentHandler extends Handler {
        private WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment has been garbage collected, the message is discarded instead of
            // delivered.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onMessage(msg);
            }
        }
    }

    /**
     * No-op by default; subclasses override it to receive the messages posted to handler.
     */
    protected void onMessage(Message message) {
    }
}
