import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// starts the program as a user does and works its window through the menu and the board
public class MainTest {
	private Frame frame;
	private BoardMenu menu;
	private Board board;
	private JTextField field;
	private JButton add;
	
	@BeforeEach
	public void start() throws Exception {
		Main.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		Frame[] open = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).toArray(Frame[]::new);
		assertEquals(1, open.length);
		frame = open[0];
		find(frame);
		assertTrue(menu != null && board != null && field != null && add != null);
		assertTrue(board.getWidth() > 400 && board.getHeight() > 300);
	}
	
	@AfterEach
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}
	
	private void find(Container c) {
		for(Component child : c.getComponents()) {
			if(child instanceof BoardMenu) menu = (BoardMenu)child;
			if(child instanceof Board) board = (Board)child;
			if(child instanceof JTextField) field = (JTextField)child;
			if(child instanceof JButton) add = (JButton)child;
			if(child instanceof Container) find((Container)child);
		}
	}
	
	// types the equation and adds it with the button, or with Enter in the field
	private void type(String equation, boolean enter) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(equation);
			if(enter) field.postActionEvent(); else add.doClick();
		});
	}
	
	private void mouse(int id, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> board.dispatchEvent(new MouseEvent(board, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}
	
	// drags the board 100 px right and 50 px down, and gives the pixel the origin moves to
	private int[] drag() throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, 200, 200);
		mouse(MouseEvent.MOUSE_DRAGGED, 300, 250);
		mouse(MouseEvent.MOUSE_RELEASED, 300, 250);
		return new int[] {board.getWidth()/2 + 100, board.getHeight()/2 + 50};
	}
	
	private void wheel(int notches) throws Exception {
		SwingUtilities.invokeAndWait(() -> board.dispatchEvent(new MouseWheelEvent(board, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches)));
	}
	
	private BufferedImage draw() throws Exception {
		BufferedImage img = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> board.paint(img.getGraphics()));
		return img;
	}
	
	// whether the colour is drawn within 2 px of the pixel
	private boolean drawn(BufferedImage img, Color colour, int px, int py) {
		for(int x = px - 2; x <= px + 2; x++) {
			for(int y = py - 2; y <= py + 2; y++) {
				if(img.getRGB(x, y) == colour.getRGB()) return true;
			}
		}
		return false;
	}
	
	// whether the red axes cross at the pixel
	private boolean axesAt(int[] origin) throws Exception {
		BufferedImage img = draw();
		return drawn(img, Color.red, origin[0], 5) && drawn(img, Color.red, 5, origin[1]);
	}
	
	// whether the colour is drawn at the graph point, with the board not dragged
	private boolean drawnAt(BufferedImage img, Color colour, double x, double y) {
		return drawn(img, colour, (int)Math.round(board.getWidth()/2 + x/board.zoom), (int)Math.round(board.getHeight()/2 - y/board.zoom));
	}
	
	@Test
	public void typedEquationsAreDrawnInTheirColours() throws Exception {
		type("y=2x+1", false);
		type("y=x^2/100", true);
		assertEquals("", field.getText());
		type("2y=x*6", true);
		type("y=2x^2/100", true);
		Color[] colours = menu.equationColours;
		assertNotEquals(colours[0], colours[1]);
		BufferedImage img = draw();
		assertTrue(drawnAt(img, colours[0], 50, 101));
		assertTrue(drawnAt(img, colours[1], 50, 25));
		assertFalse(drawnAt(img, colours[0], 50, 25));
		// 2y=x*6 is y=3x
		assertTrue(drawnAt(img, colours[2], 50, 150));
		assertFalse(drawnAt(img, colours[2], 150, 100));
		// a squared negative x after a '*'
		assertTrue(drawnAt(img, colours[3], -50, 50));
	}
	
	@Test
	public void blankInputAddsNothing() throws Exception {
		type("", true);
		type("   ", false);
		assertEquals(0, menu.equations.length);
		assertEquals(0, menu.equationColours.length);
	}
	
	@Test
	public void crossingLinesGetABlackDot() throws Exception {
		type("y=2x-100", true);
		type("y=x", true);
		type("y=-50", true);
		type("y=-x+100", true);
		type("y=-3x-20", true);
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(errors));
		BufferedImage img;
		try {
			img = draw();
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString()); // no crossing failed
		assertTrue(drawnAt(img, menu.equationColours[3], -120, 220)); // -x at a negative x
		// with negated variables, a horizontal line and a coefficient that the line's x needs
		for(int[] p : new int[][] {{100, 100}, {50, 50}, {150, -50}, {25, -50}, {-60, 160}}) {
			assertEquals(Color.black.getRGB(), img.getRGB(board.getWidth()/2 + p[0], board.getHeight()/2 - p[1]));
		}
	}
	
	@Test
	public void curveCrossingALineWithANegatedVariableGetsABlackDot() throws Exception {
		type("y=x^2-x", true);
		type("y=100-x", true);
		assertEquals(Color.black.getRGB(), draw().getRGB(board.getWidth()/2 + 10, board.getHeight()/2 - 90));
	}
	
	@Test
	public void dragMovesTheDrawing() throws Exception {
		type("y=x", true);
		int[] origin = drag();
		assertTrue(axesAt(origin));
		BufferedImage img = draw();
		assertTrue(drawn(img, menu.equationColours[0], origin[0] + 40, origin[1] - 40));
		assertFalse(drawn(img, menu.equationColours[0], origin[0] - 60, origin[1] - 40));
	}
	
	@Test
	public void sineIsDrawn() throws Exception {
		type("y=100*sin(x/50)", true);
		assertTrue(drawnAt(draw(), menu.equationColours[0], 25*Math.PI, 100));
	}
	
	@Test
	public void zoomedCurveIsDrawnOnBothSides() throws Exception {
		type("y=x^2+1", true);
		type("y=-1-x^2", true);
		for(int i = 0; i < 6; i++) {
			wheel(-1);
		}
		BufferedImage img = draw();
		assertTrue(drawnAt(img, menu.equationColours[0], -1, 2));
		assertTrue(drawnAt(img, menu.equationColours[0], 1, 2));
		// x^2 near 0 is in scientific notation on either side of the '-'
		assertTrue(drawnAt(img, menu.equationColours[1], 1, -2));
		assertFalse(drawnAt(img, menu.equationColours[1], 0, 0));
		// zoomed out, values of 10^7 and more are in scientific notation too
		for(int i = 0; i < 9; i++) {
			wheel(1);
		}
		img = draw();
		assertTrue(drawnAt(img, menu.equationColours[0], -40, 1601));
		assertTrue(drawnAt(img, menu.equationColours[0], 40, 1601));
	}
	
	@Test
	public void zoomKeepsTheDraggedOrigin() throws Exception {
		int[] origin = drag();
		wheel(-1);
		assertTrue(axesAt(origin));
		wheel(1);
		assertTrue(axesAt(origin));
		// smooth scrolling's rotation of 0 changes nothing, and two notches in one event zoom twice
		wheel(0);
		wheel(-2);
		assertEquals(64, board.resolution/board.zoom);
		assertTrue(axesAt(origin));
	}
	
	@Test
	public void verticalLineIsDrawn() throws Exception {
		type("x=100", true);
		BufferedImage img = draw();
		Color colour = menu.equationColours[0];
		assertTrue(drawnAt(img, colour, 100, -200) && drawnAt(img, colour, 100, 0) && drawnAt(img, colour, 100, 200));
		assertFalse(drawnAt(img, colour, -200, 0));
	}
}
