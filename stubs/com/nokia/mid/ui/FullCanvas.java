/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. It holds
 * only what the game uses: a Canvas that takes the whole screen, so that the soft keys reach
 * keyPressed as key codes (-6 left, -7 right) instead of commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
