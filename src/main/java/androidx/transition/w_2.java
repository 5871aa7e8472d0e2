package androidx.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * This utility class creates a translation animator that respects the translation
 * already applied on the supplied view.
 */
class w_2 {

    /**
     * Return an animator that animates the translation of the supplied view. Any transforms on the
     * view are added to the provided startX and startY, and subtracted from the animation target end
     * values.
     *
     * @param view        The view being animated.
     * @param values      The values holding the view and its correct position.
     * @param viewX       The X position of the left of <code>view</code> in its parent.
     * @param viewY       The Y position of the top of <code>view</code> in its parent.
     * @param startX      The animation start X position, including any translation transform.
     * @param startY      The animation start Y position, including any translation transform.
     * @param endX        The animation end X position, including any translation transform.
     * @param endY        The animation end Y position, including any translation transform.
     * @param interpolator The interpolator to use.
     * @param transition  The transition to which to add the listener.
     */
    static Animator a(View view, u_2 values,
                      int viewX, int viewY, float startX, float startY, float endX, float endY,
                      TimeInterpolator interpolator, Transition transition) {
        // The view's current translation is its final one. It is restored on end and shown while
        // paused.
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();
        int[] startPosition = (int[]) values.b.getTag(R.id.transition_position);
        // A position saved by a cancelled earlier animation overrides startX and startY. Example:
        // saved 120, viewX 100 and terminalX 5 give startX 25.
        if (startPosition != null) {
            startX = startPosition[0] - viewX + terminalX;
            startY = startPosition[1] - viewY + terminalY;
        }
        // Initial position is at translation startX, startY, so position is offset by that amount
        int startPositionX = viewX + Math.round(startX - terminalX);
        int startPositionY = viewY + Math.round(startY - terminalY);
        // Applied even when no animator is returned.
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // With no movement this returns null, and the view already sits at the end translation.
        if (startX == endX && startY == endY) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));

        // Registered on the transition for its end and on the animator for cancel. It is also
        // passed to androidx.transition.a_2.a.
        final a_2 listener = new a_2(view, values.b,
                startPositionX, startPositionY, terminalX, terminalY);
        transition.a(listener);
        anim.addListener(listener);
        androidx.transition.a_2.a(anim, listener);
        anim.setInterpolator(interpolator);
        return anim;
    }

    private static class a_2 extends AnimatorListenerAdapter implements Transition.f_2 {

        private final View b;       // the animated view
        private final View a;       // the view holding the saved position tag
        private final float h;      // translation X to restore
        private final float i;      // translation Y to restore
        private final int c;        // X offset of the start position
        private final int d;        // Y offset of the start position

        private float f;            // translation X when paused
        private float g;            // translation Y when paused
        private int[] e;            // position saved when cancelled

        a_2(View animatedView, View tagHolder,
            int startX, int startY, float terminalX, float terminalY) {
            this.b = animatedView;
            this.a = tagHolder;
            // Offset from translation to position: 120 - 25 = 95, so a cancel at translation 15
            // saves 110.
            this.c = startX - Math.round(animatedView.getTranslationX());
            this.d = startY - Math.round(animatedView.getTranslationY());
            this.h = terminalX;
            this.i = terminalY;
            // Takes over any saved position and clears the tag, so a saved position is used only
            // once. Cancel reuses the array.
            e = (int[]) tagHolder.getTag(R.id.transition_position);
            if (e != null) {
                tagHolder.setTag(R.id.transition_position, null);
            }
        }

        /**
         * Transition end restores the final translation and unregisters this listener.
         */
        @Override
        public void e(Transition transition) {
            b.setTranslationX(h);
            b.setTranslationY(i);
            transition.U(this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (e == null) {
                e = new int[2];
            }
            e[0] = Math.round(c + b.getTranslationX());
            e[1] = Math.round(d + b.getTranslationY());
            // Saved on the tag holder, so the next animator built by w_2.a for it starts from
            // here.
            a.setTag(R.id.transition_position, e);
        }

        @Override
        public void onAnimationPause(Animator animator) {
            // Remembers the animated translation and shows the final one until resume.
            f = b.getTranslationX();
            g = b.getTranslationY();
            b.setTranslationX(h);
            b.setTranslationY(i);
        }

        @Override
        public void onAnimationResume(Animator animator) {
            b.setTranslationX(f);
            b.setTranslationY(g);
        }

        @Override
        public void a(Transition transition) {
        }

        @Override
        public void b(Transition transition) {
        }

        @Override
        public void c(Transition transition) {
        }

        @Override
        public void d(Transition transition) {
        }
    }
}
