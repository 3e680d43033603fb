import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

// The start of the program - one window with the equation menu along the top and the board below
public class Main {
	public BoardMenu boardMenu;
	public Board board;
	
	public Main() {
		// the menu comes first, as the board reads its equations when it paints
		boardMenu = new BoardMenu(this);
		board = new Board(this);
		JFrame frame = new JFrame("Graph");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(boardMenu, BorderLayout.NORTH);
		frame.add(board, BorderLayout.CENTER);
		frame.setSize(board.coordRange);
		frame.setVisible(true);
	}
	
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				new Main();
			}
			
		});
	}
}
