/*
 * Stand-in for the CC component bus (com.billy.cc, not served; README, "Stand-ins"): a component
 * that CC routes calls to by its name.
 */
package com.billy.cc.core.component;

public interface IComponent {

    String getName();

    /** Handles the call, answering it with CC.sendCCResult; true would mean an answer later. */
    boolean onCall(CC cc);
}
