import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

// The menu along the top of the window - equations are typed and added here
public class BoardMenu extends JPanel {
	// one index per equation
	public String[] equations = new String[0];
	public Color[] equationColours = new Color[0];
	
	// none black, red or light grey, as the board draws intersections, axes and grid in those
	private Color[] palette = {Color.blue, new Color(0, 150, 0), Color.magenta, Color.orange, new Color(128, 0, 128), new Color(0, 150, 150)};
	
	public BoardMenu(Main main) {
		JTextField field = new JTextField(30);
		JButton add = new JButton("Add");
		ActionListener adder = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String text = field.getText();
				if(text.isBlank()) {
					return; // a blank equation would be drawn as a line
				}
				equations = Arrays.copyOf(equations, equations.length + 1);
				equations[equations.length - 1] = text;
				equationColours = Arrays.copyOf(equationColours, equationColours.length + 1);
				equationColours[equationColours.length - 1] = palette[(equations.length - 1) % palette.length];
				field.setText("");
				main.board.repaint();
			}
			
		};
		field.addActionListener(adder);
		add.addActionListener(adder);
		add(field);
		add(add);
	}
}
