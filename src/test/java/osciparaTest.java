/*
 * Opens oscipara through AppletViewer before each test and closes it after. Between those steps it
 * steers the applet as a user would: enter() fills the five fields and fires Enter, select()
 * switches the view Choice, and paint() draws one frame on demand. Results are read from the
 * applet's fields and from pixels of its off-screen image ima. Tests set the fields first, then
 * pick a view, then paint.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives oscipara, opened by the stand-in host, through its own handlers and paint(). Each view
 * test runs on the event thread, so that no repaint of the applet's thread comes in between.
 */
class osciparaTest {
  AppletViewer viewer;
  oscipara a;

  @BeforeEach
  void open() throws Exception {
    viewer = AppletViewer.open("oscipara");
    a = (oscipara) viewer.applet;
  }

  @AfterEach
  void close() throws Throwable {
    onEdt(() -> { a.stop(); a.destroy(); viewer.frame.dispose(); });
  }

  static void onEdt(Runnable r) throws Throwable {
    // Rethrows the cause of a failure inside the Runnable, so an assertion error raised on the
    // event thread reaches JUnit as itself rather than wrapped in InvocationTargetException.
    try { EventQueue.invokeAndWait(r); } catch (InvocationTargetException e) { throw e.getCause(); }
  }

  /** Types the five fields (λ, θ init, ω/ω0, B1/B0, Pas) and presses Enter in the first. */
  void enter(String lambda, String thetaInit, String omega, String b1, String pas) {
    a.txt1.setText(lambda); a.txt4.setText(thetaInit); a.txt2.setText(omega);
    a.txt3.setText(b1); a.txt5.setText(pas);
    a.actionPerformed(new ActionEvent(a.txt1, ActionEvent.ACTION_PERFORMED, ""));
  }

  void select(int view) {
    a.ch.select(view);
    // Choice.select() fires no ItemEvent of its own, so the handler is called by hand with the
    // item now chosen.
    a.itemStateChanged(new ItemEvent(a.ch, ItemEvent.ITEM_STATE_CHANGED, a.ch.getItem(view), ItemEvent.SELECTED));
  }

  /**
   * Calls paint() directly instead of repaint(), so each call draws exactly one frame before the
   * next assertion.
   */
  void paint() { a.paint(a.getGraphics()); }

  /**
   * The mask drops the alpha byte, so colours compare as plain 0xRRGGBB values.
   */
  int pixel(int x, int y) { return ((BufferedImage) a.ima).getRGB(x, y) & 0xFFFFFF; }

  int redPixels() {
    int n = 0;
    for (int y = 0; y < a.ha; y++)
      for (int x = 0; x < a.la; x++)
        if (pixel(x, y) == 0xFF0000) n++;
    return n;
  }

  @Test
  void courbeDrawsTheCurveOfAPlainPendulumBetweenPlusAndMinus60Degrees() throws Throwable {
    onEdt(() -> {
      enter("0", "60", "0.5", "0", "0.02");
      paint();
      assertTrue(redPixels() > 500);
      // With no damping (λ 0) and no modulation (B1 0), the extremes stay at the starting ±60°.
      // max and min are held in radians.
      assertEquals(60, Math.toDegrees(a.max), 0.5);
      assertEquals(-60, Math.toDegrees(a.min), 0.5);
    });
  }

  @Test
  void animationAdvancesOneStepEachPaintAndRestartsOnEnter() throws Throwable {
    onEdt(() -> {
      select(1);
      assertEquals(0, a.t);
      paint();
      // Each paint in the Animation view advances t by one Pas of 0.02 and moves the angle x0 away
      // from its start xi.
      assertEquals(0.02, a.t, 1e-9);
      double theta = a.x0;
      assertNotEquals(a.xi, theta);
      paint();
      assertEquals(0.04, a.t, 1e-9);
      assertNotEquals(theta, a.x0);

      // Enter restarts the motion at rest from the new θ init of 30°, that is π/6.
      enter("0.02", "30", "0.5", "0.5", "0.02");
      assertEquals(0, a.t);
      assertEquals(Math.PI / 6, a.x0, 1e-12);
      assertEquals(0, a.dx0);
    });
  }

  @Test
  void diagPhaseDrawsThePortraitAndMarksTheStart() throws Throwable {
    onEdt(() -> {
      enter("0", "60", "0.5", "0", "0.02");
      select(2);
      paint();
      assertTrue(redPixels() > 500);
      // The last point placed is the starting point, drawn as a blue dot.
      assertEquals(0x0000FF, pixel(a.xef, a.yef));
      assertEquals(8, a.dmax, 0.05);
    });
  }

  @Test
  void fieldsAreReadOnEnterWithTheirFallbacks() throws Throwable {
    // Out-of-range entries fall back: θ init 3 becomes 60°, written back into its field; ω 1
    // leaves w at 8; Pas 0.5 becomes 0.02. The comma in 0,05 is read as a decimal point.
    onEdt(() -> enter("0,05", "3", "1", "0.25", "0.5"));
    assertEquals(0.05, a.lambda, 1e-12);
    assertEquals(8, a.w, 1e-12);
    assertEquals(0.25, a.k, 1e-12);
    assertEquals(0.02, a.pas, 1e-12);
    assertEquals(0.02, a.StD(a.txt5.getText()), 1e-12);
    assertEquals(Math.PI / 3, a.xi, 1e-12);
    assertEquals("60", a.txt4.getText());

    // A Pas of 0 falls back too; in Animation, where a step of 0 only stands still.
    onEdt(() -> { select(1); enter("0.02", "60", "0.5", "0.5", "0"); });
    assertEquals(0.02, a.pas, 1e-12);
  }

  @Test
  void holdingTheRightButtonPausesTheAnimation() throws Exception {
    Thread running = a.moteur;
    assertNotNull(running);
    a.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    assertSame(running, a.moteur);
    a.mouseReleased(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    assertSame(running, a.moteur);

    // Holding the right button clears moteur and lets that thread end. Releasing the button starts
    // a fresh thread, while the left button changes nothing.
    a.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
    assertNull(a.moteur);
    running.join(1000);
    assertFalse(running.isAlive());
    a.mouseReleased(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
    assertNotNull(a.moteur);
    assertTrue(a.moteur.isAlive());
  }

  @Test
  void dampingShrinksTheSwingAndModulationAtTwiceOmega0MakesItGrow() throws Throwable {
    onEdt(() -> {
      enter("0.2", "60", "0.5", "0", "0.02");
      paint();
      assertTrue(Math.toDegrees(-a.min) < 57, "damped swing " + Math.toDegrees(a.min));

      enter("0", "5", "2", "0.5", "0.02");
      paint();
      assertTrue(Math.toDegrees(a.max) > 20, "modulated swing " + Math.toDegrees(a.max));
    });
  }
}
