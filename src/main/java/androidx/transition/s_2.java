package androidx.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Queues at most one transition per scene root and starts it on the root's next pre-draw. Running
 * transitions are tracked per thread in b().
 */
public class s_2 {

    private static Transition a = new AutoTransition();  // used when no transition is given

    // scene roots that have a transition waiting for their next pre-draw
    static ArrayList<ViewGroup> c = new ArrayList<>();

    // per-thread, weakly held map of scene root to the transitions running on it
    private static ThreadLocal<WeakReference<i0.a_2<ViewGroup, ArrayList<Transition>>>> b = new ThreadLocal<>();


    /**
     * Begins a delayed transition on the given scene root. Does nothing if a transition is
     * already pending for this root.
     * @param sceneRoot The root of the scene to animate.
     * @param transition The transition to use, or null for the default one.
     */
    public static void a(final ViewGroup sceneRoot, Transition transition) {

        // A second call for a root still in c is ignored until onPreDraw or a detach removes it.
        // The z_2.X check must also pass.
        if (c.contains(sceneRoot) || !androidx.core.view.z_2.X(sceneRoot))
            return;

        // Added before the listeners are registered, so the remove in onPreDraw finds it.
        c.add(sceneRoot);

        transition = transition == null ? a : transition;                           // fall back to the default transition
        // Each call runs its own clone, so the shared default a is never started directly.
        final Transition transition_clone = transition.clone();

        // Runs before the scene is cleared below, so the p.b lookup inside d still finds the
        // current scene.
        d(sceneRoot, transition_clone);                                             // pause the transitions already running on this root

        androidx.transition.p.c(sceneRoot, null);                                   // clear the current scene of this root

        c(sceneRoot, transition_clone);                                             // start the transition on the next pre-draw
    }

    /**
     * Pauses the transitions running on the scene root, captures the start values of the new
     * transition and exits the current scene, if any.
     * @param sceneRoot
     * @param transition
     */
    private static void d(ViewGroup sceneRoot, Transition transition) {

        // This may be a fresh empty map if the weakly held one was collected.
        final i0.a_2<ViewGroup, ArrayList<Transition>> runningTransitions    = b();

        ArrayList<Transition> active = runningTransitions.get(sceneRoot);

        if (active != null && active.size() > 0) {
            for (Transition active_transition : active) {
                active_transition.S(sceneRoot);
            }
        }

        if (transition != null) {
            transition.k(sceneRoot, true);

        }

        androidx.transition.p scene = p.b(sceneRoot);

        if (scene != null) {
            scene.a();
        }

    }

    private static void c(ViewGroup sceneRoot, Transition transition) {

        if (transition != null && sceneRoot != null) {
            a_2 listener = new a_2(transition, sceneRoot);
            // The same object is both listeners. Whichever fires first removes both, so it acts
            // only once.
            sceneRoot.addOnAttachStateChangeListener(listener);                         // cleans up if the root is detached first
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);             // starts the transition before the next draw
        }
    }

    /**
     *
     * @return the thread's map of scene root to running transitions, created anew if it was collected
     */
    static i0.a_2<ViewGroup, ArrayList<Transition>> b() {

        // Once the weak reference is cleared, a new empty map replaces it and earlier entries are
        // no longer seen.
        WeakReference<i0.a_2<ViewGroup, ArrayList<Transition>>> runningTransitions = b.get();

        if (runningTransitions != null) {
            i0.a_2<ViewGroup, ArrayList<Transition>> cached = runningTransitions.get();

            if (cached != null) {
                return cached;
            }
        }

        i0.a_2<ViewGroup, ArrayList<Transition>> runningTransitionsMap       = new i0.a_2<>();
        runningTransitions = new WeakReference<>(runningTransitionsMap);
        b.set(runningTransitions);

        return runningTransitionsMap;
    }

    private static class a_2 implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

        ViewGroup o;                                // the scene root
        Transition b;                               // the transition to start on the next pre-draw

        a_2(Transition transition, ViewGroup sceneRoot) {
            this.b = transition;
            this.o  = sceneRoot;
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {

            // Listeners are removed first, so a later pre-draw cannot start the transition.
            a();

            // Frees the root so a later call can queue again.
            s_2.c.remove(o);

            i0.a_2<ViewGroup, ArrayList<Transition>> runningTransitions            = s_2.b();
            ArrayList<Transition>    current_transitions = runningTransitions.get(o);

            if (current_transitions != null && current_transitions.size() > 0) {
                for (Transition runningTransition : current_transitions)
                    runningTransition.X(o);
            }
            b.l(true);
        }

        /**
         * Starts the pending transition, pausing and resuming the ones already running on the root.
         * @return
         */
        @Override
        public boolean onPreDraw() {

            a();                                                                                                                                                        // the listeners are only needed once

            if (!s_2.c.remove(o))                                                                                                                                       // nothing pending for this root, just draw
                return true;

            final i0.a_2<ViewGroup, ArrayList<Transition>> runningTransitions                       = s_2.b();
            ArrayList<Transition>     previous_transitions_copy                   = null;


            ArrayList<Transition>     current_transitions                         = runningTransitions.get(o);

            if (current_transitions == null) {

                current_transitions = new ArrayList<>();
                runningTransitions.put(o, current_transitions);
            }
            else if (current_transitions.size() > 0)    {

                previous_transitions_copy = new ArrayList<>(current_transitions);       // copy these transitions, in case the list gets modified
            }

            // Added after the snapshot, so the X loop below only reaches the earlier transitions.
            current_transitions.add(b);

            // When the transition ends, this drops it from this root's list in the captured map,
            // then unregisters itself.
            b.a(new r_2()  {

                /**
                 * removes the ended transition from the running ones
                 */
                @Override
                public void e(Transition t) {

                    ArrayList<Transition> transitions = runningTransitions.get(a_2.this.o);
                    transitions.remove(t);

                    t.U(this);

                }

            } );

            // The order is k, then X on the earlier transitions, then T on the new one.
            b.k(o, false);

            if (previous_transitions_copy != null) {

                for (Transition previous_transition : previous_transitions_copy)
                    previous_transition.X(o);
            }
            b.T(o);
            return true;
        }

        private void a() {
            o.getViewTreeObserver().removeOnPreDrawListener(this);
            o.removeOnAttachStateChangeListener(this);
        }
    }

}
