/*
 * MIDlet entry point: startApp hands control to a new FighterGameCanvas built with this MIDlet,
 * and destroy runs destroyApp before notifying the platform.
 */
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    public Main() {
    }

    public void startApp() {
        new FighterGameCanvas(this).run();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public final void destroy() {
        System.out.println("destroy");
        destroyApp(false);
        notifyDestroyed();
    }
}
