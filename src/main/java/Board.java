/*
 * Draws a pannable, zoomable graph of the equations held in main.boardMenu, with a labelled grid,
 * red axes, each curve in its colour and a black dot at each intersection. Each repaint runs
 * drawGrid, drawAxes and plotLines in that order, and all three place points through
 * getPixelOfPoint, which reads the centreX, centreY and zoom fields that the mouse listeners
 * change. Equations are plain strings. rearrange solves them for one variable by applying the same
 * operation to the terms on both sides through performEquationOper, and calc evaluates the result
 * once a number has replaced the variable. getNum, findCoefficient and isDigit are the
 * text-scanning helpers these methods share.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;

import javax.swing.JPanel;

// The drawing area of the program - this is where the lines are drawn out
public class Board extends JPanel {
	// variables for offset and zoom
	public double centreX = 0;
	/**
	 * centreX and centreY are graph-unit offsets added to a point before scaling, so the point
	 * (-centreX, -centreY) is drawn at the panel centre.
	 */
	public double centreY = 0;
	public Dimension coordRange = new Dimension(800, 600);
	/**
	 * Grid spacing in graph units; the grid lines sit resolution/zoom pixels apart, which is 64 at
	 * the defaults.
	 */
	public double resolution = 64;
	/**
	 * Graph units per pixel: a larger zoom shows more of the graph.
	 */
	public double zoom = 1;
	
	/**
	 * Used both as the drawing font and to measure label widths and ascents.
	 */
	private Font windowFont = new Font("SansSerif", Font.PLAIN, 16);
	
	/**
	 * Pixel where the current drag began, or null while no press is active; set on press and
	 * cleared on release.
	 */
	private Point dragStart = null;
	/**
	 * Offsets at press time. Each drag event computes the new offset from this snapshot plus the
	 * total movement, so the result depends only on where the pointer is now relative to
	 * dragStart.
	 */
	private double dsCentreX = 0; // used for mouse dragging
	private double dsCentreY = 0;
	
	/**
	 * plotLines reads main.boardMenu.equations and equationColours as parallel arrays, matched by
	 * index.
	 */
	private Main main;
	
	/**
	 * Pixel step between sampled points when plotting a y-equation. expLineDrawQuality is used
	 * when the rearranged equation contains '^' and linearLineDrawQuality otherwise, so powers are
	 * sampled every pixel and the rest every 5.
	 */
	public double linearLineDrawQuality = 5;
	public double expLineDrawQuality = 1;
	
	public Board(Main main) {
		this.main = main;
		// The wheel and drag listeners change the view fields and repaint; press and release only
		// record or clear the drag state.
		setCursor(new Cursor(Cursor.MOVE_CURSOR));
		addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each notch halves or doubles zoom and resolution together, so the grid spacing
				// resolution/zoom stays the same in pixels (64/1 = 32/0.5 = 64). A rotation of 0, as
				// smooth scrolling reports, changes nothing.
				double factor = Math.pow(2, Math.abs(e.getWheelRotation()));
				// Negative rotation (wheel moved away from the user) zooms in. Scaling centreX and
				// centreY by the same factor keeps centreX/zoom fixed, and with it the origin's
				// pixel position.
				if(e.getWheelRotation() < 0) {
					zoom /= factor;
					resolution /= factor;
					centreX /= factor;
					centreY /= factor;
				} else {
					zoom *= factor;
					resolution *= factor;
					centreX *= factor;
					centreY *= factor;
				}
				repaint();
				
			}
			
		});
		addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				
				// Without a press seen by this panel there is no start point, and the event only
				// repaints.
				if(dragStart != null) {
					double dx = x - dragStart.x;
					// Screen y grows downwards while graph y grows upwards, so the vertical
					// movement is negated, and multiplying by zoom turns pixels into graph units.
					// Dragging 10 pixels right at zoom 2 adds 20 to centreX, which moves the
					// picture 10 pixels right.
					double dy = 0 - (y - dragStart.y);
					centreX = dsCentreX + dx*zoom;
					centreY = dsCentreY + dy*zoom;
				}
				
				repaint();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				
			}
			
		});
		addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
				
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Records the start pixel and the current offsets that mouseDragged measures from.
				dragStart = new Point(e.getX(), e.getY());
				dsCentreX = centreX;
				dsCentreY = centreY;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragStart = null;
				dsCentreX = 0;
				dsCentreY = 0;
			}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}
			
		});
	}
	
	// formats numbers so that integers have no decimal points
	private String formatNum(double d) {
		// Whole values print without '.0': 64.0 gives "64", while 2.5 stays "2.5".
		if(Math.floor(d) == d) {
			return String.valueOf((int)d);
		} else {
			return String.valueOf(d);
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {  
		// The panel is opaque by default, so the superclass fills the background first, clearing
		// the previous frame.
		super.paintComponent(g);  
		drawOnCanvas(g); // delegate method for wider use
	}
	
	// finds the intersect of two lines
	private double[] findIntersect(String equation1, String equation2) {
		// Both equations are solved for y. Then eq2's right side replaces y in eq1, which is
		// solved for x, and that right side must reduce to a plain number for parseDouble. For
		// "y=x" and "y=4", eq1 becomes "4=x" and then "x=4", and calc("4") gives y, so the result
		// is {4, 4}.
		String eq1 = rearrange(equation1, "y");
		String eq2 = rearrange(equation2, "y");
		eq1 = eq1.replace("y", eq2.split("=")[1]);
		eq1 = rearrange(eq1, "x");
		double x = Double.parseDouble(eq1.split("=")[1]);
		int af = eq2.indexOf("x");
		// Without the '*', "2x" with x = 3.0 would read "23.0" instead of a product.
		if(af > 0 && isDigit(String.valueOf(eq2.charAt(af - 1)))) { // automultiplication
			eq2 = eq2.substring(0, af) + "*" + eq2.substring(af);
		}
		eq2 = eq2.replace("x", eq1.split("=")[1]);
		double y = calc(eq2.split("=")[1]);
		
		return new double[] {x, y};
	}
	
	// finds the coefficient of a term or a variable in equation
	private String findCoefficient(String str, boolean var) {
		// With var true this returns a term's variable part; with false, its numeric coefficient.
		// "3x" is first rewritten as "3*x" and gives "x" or "3", and "x*3" gives the same pair.
		// "-x" becomes "-1*x" and gives "x" or "-1". Only the first letter x gets the inserted
		// '*'.
		int varE = str.indexOf("x");
		if(varE > 0 && isDigit(String.valueOf(str.charAt(varE - 1)))) {
			str = str.substring(0, varE) + "*" + str.substring(varE);
		} else if(varE == 1 && str.charAt(0) == '-' && !str.contains("*")) {
			str = "-1*" + str.substring(1); // a negated variable's coefficient is -1
		}
		if(str.contains("*")) {
			String[] aft = str.split("[*]");
			try {
				Double.parseDouble(aft[0]);
				try {
					Double.parseDouble(aft[1]);
				} catch(Exception ee) {
					// aft[1] not a number
					return aft[var?1:0];
				}
			} catch(Exception e) {	
				// aft[0] not a number
				Double.parseDouble(aft[1]);
				return aft[var?0:1];
			}
		}
		// Reached when there is no '*' or both factors are numbers. "x" gives "x" or "1", while
		// "5" or "2*3" is returned whole as the variable part, with coefficient "1".
		return var?str:"1";
	}
	
	// applies an operation to every term on both sides of the equation
	private String performEquationOper(String equation, String oper, String amount) {
		// A numeric amount is applied to numbers directly. Any other amount is split into a
		// coefficient and a variable part so it can be matched against like terms. An equation
		// without '=' has only one side, and only that side is processed and returned.
		boolean amountIsNum = false;
		String amountCoef = "";
		String amountExp = "";
		double amountAsNum = 0;
		try {
			amountAsNum = Double.parseDouble(amount);
			amountIsNum = true;
		} catch(Exception e) {}
		if(!amountIsNum) {
			amountCoef = findCoefficient(amount, false);
			amountExp = findCoefficient(amount, true);
		}
				
		String[] sides = equation.split("=");
				
		for(int i = 0; i < sides.length; i++) {
			String[] terms = new String[0];
			
			String term = "";
			// Splits the side into terms at each '+' or '-', except at the first character and for
			// a sign after 'E' as in "1.0E-5". A '-' stays on the term it starts, so "y-3" gives
			// ["y", "-3"].
			for(int i2 = 0; i2 < sides[i].length(); i2++) {
				String letter = String.valueOf(sides[i].charAt(i2));
				if((letter.equals("+") || letter.equals("-")) && i2 > 0 && sides[i].charAt(i2 - 1) != 'E') {
					terms = Arrays.copyOf(terms, terms.length + 1);
					terms[terms.length - 1] = term;
					term = letter.equals("-") ? "-" : "";
				} else {
					term += letter;
				}
			}
			terms = Arrays.copyOf(terms, terms.length + 1);
			terms[terms.length - 1] = term;
			
			switch(oper) {
			case "+":
				// A numeric amount is added to the first numeric term only. A variable amount is
				// added to the coefficient of each term with the same variable part. With nothing
				// to combine, the amount is appended as a new term: adding 3 to "x" gives "x+3".
				boolean done = false;
				for(int i2 = 0; i2 < terms.length; i2++) {
					if(amountIsNum) {
						try {
							Double.parseDouble(terms[i2]);
							terms[i2] = String.valueOf(Double.parseDouble(terms[i2]) + amountAsNum);
							done = true;
							
							// A term that cancels to zero is removed by shifting the later terms
							// down and shortening the array.
							if(Double.parseDouble(terms[i2]) == 0) {
								for(int i3 = i2; i3 < terms.length - 1; i3++) {
									terms[i3] = terms[i3 + 1];
								}
								terms = Arrays.copyOf(terms, terms.length - 1);
							}
							
							break;
						} catch(Exception e) {
							continue;
						}
					} else {
						String exp = findCoefficient(terms[i2], true);
						if(exp.equals(amountExp)) {
							String coef = String.valueOf(Double.parseDouble(findCoefficient(terms[i2], false)) + Double.parseDouble(amountCoef));
							if(Double.parseDouble(coef) == 0) {
								for(int i3 = i2; i3 < terms.length - 1; i3++) {
									terms[i3] = terms[i3 + 1];
								}
								terms = Arrays.copyOf(terms, terms.length - 1);
							} else {
								terms[i2] = coef + "*" + exp;
							}
							done = true;
						}
					}
				}
				if(!done) {
					terms = Arrays.copyOf(terms, terms.length + 1);
					terms[terms.length - 1] = amount;
				}
				break;
			case "-":
				// Mirrors "+" with subtraction. For a numeric amount with no numeric term on that
				// side, '-' and the amount are appended as a double: subtracting 3 from "x" gives
				// "x-3.0".
				boolean done2 = false;
				for(int i2 = 0; i2 < terms.length; i2++) {
					if(amountIsNum) {
						try {
							Double.parseDouble(terms[i2]);
							terms[i2] = String.valueOf(Double.parseDouble(terms[i2]) - amountAsNum);
							done2 = true;
							
							if(Double.parseDouble(terms[i2]) == 0) {
								for(int i3 = i2; i3 < terms.length - 1; i3++) {
									terms[i3] = terms[i3 + 1];
								}
								terms = Arrays.copyOf(terms, terms.length - 1);
							}
							
							break;
						} catch(Exception e) {
							continue;
						}
					} else {
						String exp = findCoefficient(terms[i2], true);
						if(exp.equals(amountExp)) {
							String coef = String.valueOf(Double.parseDouble(findCoefficient(terms[i2], false)) - Double.parseDouble(amountCoef));
							if(Double.parseDouble(coef) == 0) {
								for(int i3 = i2; i3 < terms.length - 1; i3++) {
									terms[i3] = terms[i3 + 1];
								}
								terms = Arrays.copyOf(terms, terms.length - 1);
							} else {
								terms[i2] = coef + "*" + exp;
							}						
							done2 = true;
						}
					}
				}
				if(!done2) {
					terms = Arrays.copyOf(terms, terms.length + 1);
					terms[terms.length - 1] = "-" + amountAsNum;
				}
				break;
			case "*":
				// Numeric terms are multiplied outright. A term with '/' and a numeric divisor has
				// the divisor reduced instead: multiplying "x/2" by 2 gives "x", and by 4 gives
				// "x/0.5". Any other term gets "*amount" appended.
				for(int i2 = 0; i2 < terms.length; i2++) {
					if(amountIsNum) {
						try {
							Double.parseDouble(terms[i2]);
							terms[i2] = String.valueOf(Double.parseDouble(terms[i2]) * amountAsNum);
						} catch(Exception e) {							
							if(terms[i2].contains("/")) {
								int af = terms[i2].indexOf("/");
								String bef = getNum(terms[i2], af, true);
								String aft = getNum(terms[i2], af, false);
								
								boolean extraDone = false;
								
								try {
									Double.parseDouble(aft);
									if(Double.parseDouble(aft) == amountAsNum) {
										terms[i2] = bef;
									} else {
										String newNum = String.valueOf(Double.parseDouble(aft) / amountAsNum);
										terms[i2] = bef + "/" + newNum;
									}									
									extraDone = true;
								} catch(Exception d) {}
								
								if(!extraDone) {
									terms[i2] += "*" + amountAsNum;
								}
							} else {
								terms[i2] += "*" + amountAsNum;
							}
						}
					} else {
						// For a variable amount, each term is rewritten as coef*var^power. The
						// coefficients are multiplied, each power is read after any '^' and
						// defaults to 1, and the variable name comes from the amount when the
						// amount has a '^'.
						String coef = findCoefficient(terms[i2], false);
						String exp = findCoefficient(terms[i2], true);
						
						String vari = "";
						String exp2 = "1";
						if(exp.contains("^")) {
							exp2 = exp.substring(exp.indexOf("^") + 1);
							vari = exp.substring(0, exp.indexOf("^"));
						}
						
						String expT = "1";
						if(amountExp.contains("^")) {
							expT = amountExp.substring(amountExp.indexOf("^") + 1);
							vari = amountExp.substring(0, amountExp.indexOf("^"));
						}
						
						String coefT = String.valueOf(Double.parseDouble(coef) * Double.parseDouble(amountCoef));
						String valT = String.valueOf(Double.parseDouble(exp2) * Double.parseDouble(expT));
						
						if(vari.equals("")) {
							vari = exp;
						}
						
						terms[i2] = coefT + "*" + vari + "^" + valT;
					}
				}
				break;
			case "/":
				// Numeric terms are divided outright. A numeric first factor equal to the amount
				// is cancelled, so "-2*x" divided by -2 gives "x", because getNum keeps the '-' as
				// a sign. A non-numeric first factor lets the factor after '*' be cancelled or
				// reduced, so "x*6" divided by 3 gives "x*2.0". Otherwise "/amount" is appended,
				// so "2*x" divided by 4 gives "2*x/4.0".
				for(int i2 = 0; i2 < terms.length; i2++) {
					if(amountIsNum) {
						try {
							Double.parseDouble(terms[i2]);
							terms[i2] = String.valueOf(Double.parseDouble(terms[i2]) / amountAsNum);
						} catch(Exception e) {
							if(terms[i2].contains("*")) {
								int af = terms[i2].indexOf("*");
								String bef = getNum(terms[i2], af, true);
								String aft = getNum(terms[i2], af, false);
								
								boolean extraDone = false;
								
								try {
									Double.parseDouble(bef);
									if(Double.parseDouble(bef) == amountAsNum) {
										terms[i2] = aft;
										extraDone = true;
									}
								} catch(Exception e2) {
									try {
										Double.parseDouble(aft);
										if(Double.parseDouble(aft) == amountAsNum) {
											terms[i2] = bef;
										} else {
											String newNum = String.valueOf(Double.parseDouble(aft) / amountAsNum);
											terms[i2] = bef + "*" + newNum;
										}
										extraDone = true;
									} catch(Exception e3) {}
								}
								
								if(!extraDone) {
									terms[i2] += "/" + amountAsNum;
								}
							} else {
								terms[i2] += "/" + amountAsNum;
							}
						}
					} else {
						// For a variable amount, the coefficients and the powers are divided,
						// giving the same coef*var^power form as multiplication.
						String coef = findCoefficient(terms[i2], false);
						String exp = findCoefficient(terms[i2], true);
						
						String vari = "";
						String exp2 = "1";
						if(exp.contains("^")) {
							exp2 = exp.substring(exp.indexOf("^") + 1);
							vari = exp.substring(0, exp.indexOf("^"));
						}
						
						String expT = "1";
						if(amountExp.contains("^")) {
							expT = amountExp.substring(amountExp.indexOf("^") + 1);
							vari = amountExp.substring(0, amountExp.indexOf("^"));
						}
						
						String coefT = String.valueOf(Double.parseDouble(coef) / Double.parseDouble(amountCoef));
						String valT = String.valueOf(Double.parseDouble(exp2) / Double.parseDouble(expT));
						
						if(vari.equals("")) {
							vari = exp;
						}
						
						terms[i2] = coefT + "*" + vari + "^" + valT;
					}
				}
				break;
			case "^":
				// Numeric terms are raised outright. A term already holding '^' has its power
				// multiplied by the amount, and a power of 1 is dropped, so "x^2" raised to 0.5
				// gives "x". Other terms get "^amount" appended, so "x" gives "x^0.5".
				for(int i2 = 0; i2 < terms.length; i2++) {
					try {
						Double.parseDouble(terms[i2]);
						terms[i2] = String.valueOf(Math.pow(Double.parseDouble(terms[i2]), amountAsNum));
					} catch(Exception e) {
						if(terms[i2].contains("^")) {
							int af = terms[i2].indexOf("^");
							String bef = getNum(terms[i2], af, true);
							String aft = getNum(terms[i2], af, false);
							String newExp = String.valueOf(Double.parseDouble(aft) * amountAsNum);
							if(Double.parseDouble(newExp) == 1) {
								terms[i2] = bef;
							} else {
								terms[i2] = bef + "^" + newExp;
							}
						} else {
							terms[i2] += "^" + amountAsNum;
						}
					}
				}
				break;
			}
			
			// Rejoins the terms, putting '+' before each later term that has no leading '-'. A
			// side whose terms all cancelled becomes "0".
			String side = "";
			for(int i2 = 0; i2 < terms.length; i2++) {
				if(i2 != 0 && terms[i2].charAt(0) != '-') {
					side += "+" + terms[i2];
				} else {
					side += terms[i2];
				}
			}
			
			if(terms.length == 0) {
				side = "0";
			}
			
			sides[i] = side;
		}
		
		String finalEquation = sides[0];
		if(sides.length > 1) {
			finalEquation += "=" + sides[1];
		}
		
		return finalEquation;
	}
	
	// rearranges the equation so that var stands alone on the left side
	private String rearrange(String equation, String var) {
		// If the left side lacks var, the sides are swapped. If var is still on the right, the
		// first right-hand term containing it is moved left. Then the loops below remove
		// operations from the left side in the order '^', '*', '/', '+', '-', each applied to both
		// sides through performEquationOper.
		if(!equation.split("=")[0].contains(var)) {
			String[] both = equation.split("=");
			equation = both[1] + "=" + both[0];
		}
		if(equation.split("=")[1].contains(var)) {
			String[] terms = new String[0];
			
			String term = "";
			String aft = equation.split("=")[1];
			for(int i = 0; i < aft.length(); i++) {
				String letter = String.valueOf(aft.charAt(i));
				if((letter.equals("+") || letter.equals("-")) && i > 0 && aft.charAt(i - 1) != 'E') {
					terms = Arrays.copyOf(terms, terms.length + 1);
					terms[terms.length - 1] = term;
					term = letter.equals("-") ? "-" : "";
				} else {
					term += letter;
				}
			}
			terms = Arrays.copyOf(terms, terms.length + 1);
			terms[terms.length - 1] = term;
			
			int varIndex = -1;
			for(int i = 0; i < terms.length; i++) {
				if(terms[i].contains(var)) {
					varIndex = i;
					break;
				}
			}
			
			// A negative term is moved by adding it without its '-'; a positive term is moved by
			// subtracting it.
			if(terms[varIndex].charAt(0) == '-') {
				equation = performEquationOper(equation, "+", terms[varIndex].substring(1));
			} else {
				equation = performEquationOper(equation, "-", terms[varIndex]);
			}
		}
		// the variable's coefficient gets an explicit '*', so the '*' loop divides by it: "-2x"
		// becomes "-2*x"
		int varE = equation.indexOf(var);
		if(varE > 0 && isDigit(String.valueOf(equation.charAt(varE - 1)))) { // automultiplication
			equation = equation.substring(0, varE) + "*" + equation.substring(varE);
		}
		// Raises both sides to the reciprocal of the left side's first power: "y^2=x" becomes
		// "y=x^0.5".
		while(equation.split("=")[0].contains("^")) {
			String bef = equation.split("=")[0];
			int af = bef.indexOf("^");
			String aft = getNum(bef, af, false);
			double val = 1/Double.parseDouble(aft);
			equation = performEquationOper(equation, "^", String.valueOf(val));
		}
		// Divides both sides by the first factor on the left that parses as a number, trying the
		// one before '*' first: "2*y=x" (from "2y=x") becomes "y=x/2.0".
		while(equation.split("=")[0].contains("*")) {
			String bef = equation.split("=")[0];
			int af = bef.indexOf("*");
			String bef2 = getNum(bef, af, true);
			String aft = getNum(bef, af, false);
			try {
				Double.parseDouble(bef2);
				equation = performEquationOper(equation, "/", bef2);
			} catch(Exception e) {
				equation = performEquationOper(equation, "/", aft);
			}
		}
		// Multiplies both sides by the number after the left side's first '/': "y/2=x" becomes
		// "y=x*2.0".
		while(equation.split("=")[0].contains("/")) {
			String bef = equation.split("=")[0];
			int af = bef.indexOf("/");
			String aft = getNum(bef, af, false);
			equation = performEquationOper(equation, "*", aft);
		}
		while(equation.split("=")[0].contains("+")) {
			// The left side comes first in the equation, so its '+' index also locates the term in
			// the whole string: "y+1=x" becomes "y=x-1.0".
			String aft = getNum(equation, equation.split("=")[0].indexOf("+"), false);
			equation = performEquationOper(equation, "-", aft);
		}
		while(equation.split("=")[0].contains("-")) {
			String bef = equation.split("=")[0];
			// adding what follows a '-' moves only numbers: a negated variable alone changes the
			// sign of both sides instead, in front it waits for the numbers after it, and a
			// variable after the '-' ends the loop, as adding can't move it
			if(bef.equals("-" + var)) {
				// "-y=x" becomes "-1*y=x", and dividing by -1 gives "y=x/-1.0".
				equation = performEquationOper("-1*" + equation.substring(1), "/", "-1");
				break;
			}
			int at = bef.indexOf("-", bef.startsWith("-" + var) ? 1 : 0);
			if(bef.indexOf(var, at) != -1) {
				break;
			}
			// Adds the number after that '-', so "y-3=x" becomes "y=x+3".
			equation = performEquationOper(equation, "+", getNum(equation, at, false));
		}
		return equation;
	}
	
	/**
	 * True only when the string parses as an int. Called with single characters, it returns true
	 * for a digit and false for a lone "-" or "+", which parseInt rejects.
	 */
	private boolean isDigit(String number) {
		try {
			Integer.parseInt(number);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	// reads the number next to the starting position, going either forwards or backwards
	private String getNum(String original, int start, boolean backward) {
		// Scans from the character next to start and always takes that first character, so a sign
		// or a letter there is included. Reading forwards from '*' in "2*-3" gives "-3", and
		// reading backwards from '/' in "x/2" gives "x". The scan continues over digits, '.' and
		// 'E', and a backward scan is reversed at the end. When start is at the string's edge
		// nothing is read, and "0" is returned.
		String num = "";
		int i = start;
		if(backward) {
			i--;
		} else {
			i++;
		}
		boolean ongoing = i < original.length() && i >= 0;
		while(ongoing) {
			num += String.valueOf(original.charAt(i));
			if(backward) {
				i--;
			} else {
				i++;
			}
			
			if(i >= original.length() || i < 0) {
				break;
			}
			
			String letter = String.valueOf(original.charAt(i));
			if(!(isDigit(letter) || letter.equals(".") || letter.equals("E") || (!backward && letter.equals("-") && original.charAt(i - 1) == 'E')))  {
				ongoing = false;
			}
			
			int it = i;
			if(backward) {
				it--;
			} else {
				it++;
			}
			// An 'E' and, reading forwards, a '-' just after it belong to scientific notation.
			// Reading backwards, a '-' at the start of the string or just after '=' or an operator
			// is the number's own sign: "-3*2" from '*' and "2*-3^2" from '^' give "-3". A '-' just
			// after 'E' is the exponent's sign, and the reading goes on: "9.765625E-5+1" from '+'
			// gives "9.765625E-5".
			if(backward && letter.equals("-") && (it < 0 || original.charAt(it) == '=' || original.charAt(it) == 'E' || isOper(String.valueOf(original.charAt(it))))) {
				num += "-";
				if(it > -1 && original.charAt(it) == 'E') {
					num += "E";
					ongoing = true;
					i -= 2;
				}
			}
		}
		
		if(backward) {
			num = new StringBuilder(num).reverse().toString();
		}
		
		if(num.equals("")) {
			return "0";
		} else {
			return num;
		}
	}
	
	/**
	 * getNum uses this to tell a number's own sign from a binary minus.
	 */
	private boolean isOper(String str) {
		return (str.equals("+") || str.equals("-") || str.equals("*") || str.equals("/") || str.equals("^"));
	}
	
	// traditional calculator method
	// performs rudimentary (+,-,*,/,^) and advanced (brackets, trig) operations
	private double calc(String str) {
		// Evaluates in passes over a working copy: brackets first, each by a recursive call, then
		// sin, cos and tan, then '^', then '*' and '/', then '+' and '-'. Each pass splices its
		// double result back into the string until its operator is gone.
		String copy = str;
		while(copy.contains("(")) {
			int start = copy.indexOf("(");
					
			// A bracket right after a digit gets an explicit '*': "2(3)" becomes "2*(3)", while
			// "sin(0.5)" stays a call.
			if(start > 0 && isDigit(String.valueOf(copy.charAt(start - 1)))) { // automultiplication
				copy = copy.substring(0, start) + "*" + copy.substring(start);
				start++;
			}
			
			// Finds the matching ')' by counting the nested '(' after start. With no match, end
			// stays at the last character.
			int end = copy.length() - 1;
			int c = 0;
					
			for(int i = start + 1; i < copy.length(); i++) {
				String letter = String.valueOf(copy.charAt(i));
				if(letter.equals("(")) {
					c++;
				} else if(letter.equals(")")) {
					if(c == 0) {
						end = i;
						break;
					} else {
						c--;
					}
				}
			}
					
			String inner = copy.substring(start + 1, end);
			// The bracket is replaced by its value, so "sin(0)" becomes "sin0.0" for the function
			// passes below.
			copy = copy.substring(0, start) + calc(inner) + copy.substring(end + 1);
		}
		
		while(copy.contains("sin")) {
			// end is the index of the function name's last letter, so getNum reads the argument
			// after it, and the name plus argument are replaced: "sin0.0+1" becomes "0.0+1".
			int end = copy.indexOf("sin") + 2;
			String param = getNum(copy, end, false);
			copy = copy.substring(0, end - 2) + Math.sin(Double.parseDouble(param)) + copy.substring(end + param.length() + 1);
		}
		
		while(copy.contains("cos")) {
			int end = copy.indexOf("cos") + 2;
			String param = getNum(copy, end, false);
			copy = copy.substring(0, end - 2) + Math.cos(Double.parseDouble(param)) + copy.substring(end + param.length() + 1);
		}
		
		while(copy.contains("tan")) {
			int end = copy.indexOf("tan") + 2;
			String param = getNum(copy, end, false);
			copy = copy.substring(0, end - 2) + Math.tan(Double.parseDouble(param)) + copy.substring(end + param.length() + 1);
		}
		
		// Powers are taken from left to right, each from the numbers next to the first '^':
		// "3*2^2" becomes "3*4.0".
		while(copy.contains("^")) {
			int indice = copy.indexOf("^");
			String bef = getNum(copy, indice, true);
			String aft = getNum(copy, indice, false);
			double val = Math.pow(Double.parseDouble(bef), Double.parseDouble(aft));
			copy = copy.substring(0, indice - bef.length()) + val + copy.substring(indice + aft.length() + 1);
		}
		
		// Whichever of '*' and '/' comes first is done first, so this works left to right: "8/2*2"
		// becomes "4.0*2" and then 8.0.
		while(copy.contains("*") || copy.contains("/")) {
			int af1 = copy.indexOf("*");
			int af2 = copy.indexOf("/");
			boolean prioritiseDivision = false;
			if(af2 < af1 && af2 != -1) {
				af1 = af2;
				prioritiseDivision = true;
			} else if(af1 == -1 && af2 != -1) {
				af1 = af2;
				prioritiseDivision = true;
			}
			String bef = getNum(copy, af1, true);
			String aft = getNum(copy, af1, false);
			double val = 0;
			if(prioritiseDivision) {
				val = Double.parseDouble(bef) / Double.parseDouble(aft);
			} else {
				val = Double.parseDouble(bef) * Double.parseDouble(aft);
			}
			copy = copy.substring(0, af1 - bef.length()) + val + copy.substring(af1 + aft.length() + 1);
		}
		
		// a negated negative value, such as -x at x = -400, is positive: "--400.0+100" reads
		// "400.0+100"
		if(copy.startsWith("--")) {
			copy = copy.substring(2);
		}
		
		// searchFromSub starts at 1, so a '-' at index 0 is read as the first number's sign, not
		// as subtraction.
		int searchFromAdd = 0;
		int searchFromSub = 1;
		
		while(copy.contains("+") || (copy.contains("-") && copy.indexOf("-", searchFromSub) != 0)) {
			int af1 = copy.indexOf("+", searchFromAdd);
			int af2 = copy.indexOf("-", searchFromSub);
			
			// A '+' or '-' right after 'E' is an exponent sign in a double written in E notation,
			// such as "1.0E-5", so the search moves past it.
			if(af1 != -1 && copy.charAt(af1 - 1) == 'E') {
				searchFromAdd = af1 + 1;
				continue;
			}
			if(af2 != -1 && copy.charAt(af2 - 1) == 'E') {
				searchFromSub = af2 + 1;
				continue;
			}
			
			boolean prioritiseSubtraction = false;
			
			// The earlier of '+' and '-' is applied first. When neither is left, only a leading
			// sign remains and the loop ends.
			if(af2 < af1 && af2 != -1) {
				af1 = af2;
				prioritiseSubtraction = true;
			} else if(af1 == -1 && af2 != -1) {
				af1 = af2;
				prioritiseSubtraction = true;
			}
			
			if(af1 == -1 && af2 == -1) {
				break;
			}
			
			// getNum keeps the leading sign: in "-3+5", the '+' gives bef "-3" and aft "5", and
			// the splice leaves "2.0".
			String bef = getNum(copy, af1, true);
			String aft = getNum(copy, af1, false);
			
			double val = 0;
			if(prioritiseSubtraction) {
				val = Double.parseDouble(bef) - Double.parseDouble(aft);
			} else {
				val = Double.parseDouble(bef) + Double.parseDouble(aft);
			}
			copy = copy.substring(0, af1 - bef.length()) + val + copy.substring(af1 + aft.length() + 1);
		}
		// What remains must be a single number, possibly signed or in E notation.
		return Double.parseDouble(copy);
	}
	
	// find out x given known y and equation (equation has to be 'x=something')
	private double findX(String equation, double y) {
		// After spaces are removed, a '*' is put before the first y that follows a digit, and y's
		// value replaces y. For "x=2y" and y = 1.5, calc then evaluates "2*1.5", giving 3.0. Any
		// text not starting with "x=" gives 0.
		if(equation.length() > 2) {
			equation = equation.replace(" ", "");
			if(equation.substring(0, 2).equals("x=")) {
				int af = equation.indexOf("y");
				if(af > 0 && isDigit(String.valueOf(equation.charAt(af - 1)))) { // automultiplication
					equation = equation.substring(0, af) + "*" + equation.substring(af);
				}
				return calc(equation.replace("y", String.valueOf(y)).substring(2));
			}
		}
		return 0;
	}
	
	// find out y given known x and equation (requires 'y=something')
	private double findY(String equation, double x) { // functional
		// String.valueOf gives E notation for magnitudes below 0.001, such as "1.0E-4", which is
		// why getNum and calc step over a sign after 'E'. A negative x yields text such as
		// "--400.0" for "-x", which calc handles. An equation not starting with "y=" gives 0.
		if(equation.length() > 2) {
			if(equation.substring(0, 2).equals("y=")) {
				return calc(equation.replace("x", String.valueOf(x)).substring(2));
			}
		}
		return 0;
	}
	
	// plots every equation and the intersections between each pair
	private void plotLines(Graphics g) {
		// Each equation is drawn in its colour, then its intersection with every other equation is
		// found and drawn in black as a "(x,y)" point, so each pair is computed twice. An
		// exception is printed and skips the rest of that equation's work, and the next equation
		// still runs.
		for(int i = 0; i < main.boardMenu.equations.length; i++) {
			try {
				plotLine(g, main.boardMenu.equations[i], main.boardMenu.equationColours[i]); // draws out the lines
				for(int i2 = 0; i2 < main.boardMenu.equations.length; i2++) {
					if(i2 != i) {
						double[] intersect = findIntersect(main.boardMenu.equations[i], main.boardMenu.equations[i2]);
						plotLine(g, "(" + intersect[0] + "," + intersect[1] + ")", Color.black); // additional intersections
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// plots the line!
	private void plotLine(Graphics g, String eqn, Color col) {
		// Text containing y is solved for y and traced across the width. "(a,b)" is drawn as a
		// labelled dot. Anything else goes through findX and is traced up the height.
		Dimension size = getSize();
		boolean ongoing = true;
		Point oldP = null;
		g.setColor(col);
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(new BasicStroke(2));
		// Inserts '*' before the first x and the first y that follow a digit, then solves for y;
		// the later parsing needs the product written out.
		if(eqn.contains("y")) {
			eqn = eqn.replace(" ", "");
			int af = eqn.indexOf("x");
			if(af > 0 && isDigit(String.valueOf(eqn.charAt(af - 1)))) { // automultiplication
				eqn = eqn.substring(0, af) + "*" + eqn.substring(af);
			}
			af = eqn.indexOf("y");
			if(af > 0 && isDigit(String.valueOf(eqn.charAt(af - 1)))) { // automultiplication
				eqn = eqn.substring(0, af) + "*" + eqn.substring(af);
			}
			eqn = rearrange(eqn, "y");
			
			// With width 800, zoom 1 and centreX 0, this starts at x = -400, which getPixelOfPoint
			// puts at pixel column 0, the left edge.
			double x = (size.width/2 - centreX/zoom - size.width)*zoom; // for initial point outside of ideal view (for curves)
			while(ongoing) {
				Point p = getPixelOfPoint(x, findY(eqn, x));
				if(oldP != null) {
					// Skips a segment whose ends both lie more than 10 pixels above the top, or
					// both more than 10 pixels below the bottom.
					if((oldP.y >= -10 || p.y >= -10) && (p.y <= size.height + 10 || oldP.y <= size.height + 10)) {
						g.drawLine(oldP.x, oldP.y, p.x, p.y); // region limits for better performance
					}	
				}
				oldP = new Point(p.x, p.y);
				// The trace stops after the first point at or past the right edge, which is still
				// joined to the previous one.
				ongoing = (p.x < size.width);
				x += zoom*(eqn.contains("^") ? expLineDrawQuality : linearLineDrawQuality); // steps by the draw quality in pixels
			}
		} else if(eqn.startsWith("(") && eqn.endsWith(")")) { // intersect?
			// The text between the brackets must split on ',' into exactly two numbers. The dot is
			// 6 pixels wide and centred on the point, and the label's baseline sits one font
			// ascent below it, so the text hangs to the right and just under the dot.
			String[] coord = eqn.substring(1, eqn.length() - 1).replace(" ", "").split(",");
			if(coord.length == 2) {
				double xCoord = Double.parseDouble(coord[0]);
				double yCoord = Double.parseDouble(coord[1]);
				Point pixelPos = getPixelOfPoint(xCoord, yCoord);
				g.fillOval(pixelPos.x - 3, pixelPos.y - 3, 6, 6);
				g.drawString(" (" + formatNum(xCoord) + ", " + formatNum(yCoord) + ")", pixelPos.x, pixelPos.y + g.getFontMetrics(windowFont).getAscent());
			}
		} else {
			// Mirrors the x sweep. With height 600, zoom 1 and centreY 0, y starts at -300 (pixel
			// row 600) and rises one pixel per step until the trace reaches the top row.
			double y = (size.height/2 - centreY/zoom - size.height)*zoom;
			while(ongoing) {
				Point p = getPixelOfPoint(findX(eqn, y), y);
				if(oldP != null) {
					g.drawLine(oldP.x, oldP.y, p.x, p.y);
				}
				oldP = new Point(p.x, p.y);
				ongoing = (p.y > 0);
				y += 1*zoom;
			}
		}
		// Restores a 1-pixel stroke so the width-2 stroke doesn't carry over to later drawing on
		// this Graphics.
		g2.setStroke(new BasicStroke(1));
	}
	
	/**
	 * Adds the offsets, divides by zoom, flips y and moves the origin to the panel centre. On an
	 * 800 by 600 panel with zero offsets and zoom 1, (64, 64) lands on pixel (464, 236).
	 */
	private Point getPixelOfPoint(double x, double y) {
		Dimension size = getSize();
		double mathX = (x + centreX)/zoom;
		double mathY = 0-(y + centreY)/zoom;
		double pixelX = mathX + size.width/2;
		double pixelY = mathY + size.height/2;
		return new Point((int)Math.round(pixelX), (int)Math.round(pixelY));
	}
	
	private void drawAxes(Graphics g) {
		Dimension size = getSize();
		g.setColor(Color.red);
		// The axes span the whole panel through the origin's pixel, so they fall outside the panel
		// when the origin is scrolled out of view.
		Point origin = getPixelOfPoint(0, 0);
		g.drawLine(origin.x, 0, origin.x, size.height);
		g.drawLine(0, origin.y, size.width, origin.y);
	}
	
	// draws the grid lines and their labels outward from the origin
	private void drawGrid(Graphics g) {
		// Four loops walk out from the origin's pixel (left, right, up, down), each stepping
		// resolution/zoom pixels and resolution label units until 64 pixels past the edge. Each
		// label is drawn in black just left of its line, offset by its width plus a space, then
		// the colour returns to light grey for the next line.
		Dimension size = getSize();
		FontMetrics fm = g.getFontMetrics(windowFont);
		Point pt = getPixelOfPoint(0, 0);
		int x = pt.x;
		double fx = 0;
		g.setColor(Color.lightGray);
		while(x >= -64) {
			g.drawLine(x, 0, x, size.height);
			g.setColor(Color.black);
			String number = formatNum(fx);
			g.drawString(number, x - fm.stringWidth(number + " "), pt.y + fm.getAscent());
			g.setColor(Color.lightGray);
			// x is an int, so the compound assignment truncates each step; at the default 64/1 the
			// spacing is exact.
			x -= resolution/zoom;
			fx -= resolution;
		}
		fx = 0;
		x = pt.x;
		while(x <= size.width + 64) {
			g.drawLine(x, 0, x, size.height);
			g.setColor(Color.black);
			String number = formatNum(fx);
			g.drawString(number, x - fm.stringWidth(number + " "), pt.y + fm.getAscent());
			g.setColor(Color.lightGray);
			x += resolution/zoom;
			fx += resolution;
		}
		int y = pt.y;
		double fy = 0;
		while(y >= -64) {
			g.drawLine(0, y, size.width, y);
			g.setColor(Color.black);
			String number = formatNum(fy);
			g.drawString(number, pt.x - fm.stringWidth(number + " "), y + fm.getAscent());
			g.setColor(Color.lightGray);
			// Moving up the screen means larger y values, so fy grows while the pixel y shrinks.
			y -= resolution/zoom;
			fy += resolution;
		}
		y = pt.y;
		fy = 0;
		while(y <= size.height + 64) {
			g.drawLine(0, y, size.width, y);
			g.setColor(Color.black);
			String number = formatNum(fy);
			g.drawString(number, pt.x - fm.stringWidth(number + " "), y + fm.getAscent());
			g.setColor(Color.lightGray);
			y += resolution/zoom;
			fy -= resolution;
		}
	}
	
	/**
	 * The painting order sets the layering: the grid first, then the axes over it, then the curves
	 * and intersection points on top.
	 */
	private void drawOnCanvas(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(windowFont);
		drawGrid(g);
		drawAxes(g);
		plotLines(g);
	}
}
