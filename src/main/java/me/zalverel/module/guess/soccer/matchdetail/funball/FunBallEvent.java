/*
 * Carries one mutable flag saying whether the prop list is empty; FunBallFragment disables its
 * prop button when the flag is true.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball;

public class FunBallEvent {
    private boolean isPropEmpty;

    public FunBallEvent(boolean isPropEmpty){
        this.isPropEmpty = isPropEmpty;
    }

    public boolean isPropEmpty() {
        return isPropEmpty;
    }

    public void setPropEmpty(boolean propEmpty) {
        isPropEmpty = propEmpty;
    }
}
