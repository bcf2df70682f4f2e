/*
 * Stand-in for the JDK's appletviewer (or a browser's Java plug-in), which JDK 17 no longer ships.
 * It does only the host's part: it opens the named applet in a window with a status line, hands
 * itself in as the applet's AppletStub and AppletContext, and calls init(), start(), stop() and
 * destroy(). The members the applet never calls answer null or empty.
 *
 *   java -cp target/classes stubs/AppletViewer.java oscipara
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
  final Frame frame;
  final Applet applet;
  final Label status = new Label();

  public static void main(String[] args) throws Exception {
    open(args[0]);
  }

  /**
   * Opens the named applet as the host does: its peer first, since init() draws into
   * createImage(), which needs one; then init(), the window, start(). The applet stays hidden
   * until init() has ended, since paint() draws on the image that init() makes.
   */
  static AppletViewer open(String name) throws Exception {
    Applet applet = (Applet) Class.forName(name).getDeclaredConstructor().newInstance();
    AppletViewer viewer = new AppletViewer(name, applet);
    EventQueue.invokeAndWait(() -> {
      applet.setVisible(false);
      viewer.frame.pack();
      applet.init();
      applet.setVisible(true);
      viewer.frame.pack();
      viewer.frame.setVisible(true);
      applet.start();
    });
    return viewer;
  }

  AppletViewer(String name, Applet applet) {
    this.applet = applet;
    frame = new Frame(name);
    frame.add(applet, BorderLayout.CENTER);
    frame.add(status, BorderLayout.SOUTH);
    applet.setStub(this);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });
  }

  public void appletResize(int width, int height) {
    applet.setPreferredSize(new Dimension(width, height));
    frame.pack();
  }

  public void showStatus(String text) { status.setText(text); }

  public AppletContext getAppletContext() { return this; }

  /**
   * Answers false even while the applet runs, unlike the AppletStub contract, under which an
   * applet is active from just before start() until just before stop().
   */
  public boolean isActive() { return false; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  public String getParameter(String name) { return null; }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
