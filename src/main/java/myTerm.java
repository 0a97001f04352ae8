// Console window: a read-only text area that the simulated program writes characters to.
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class myTerm
{
    JTextArea text;

    public void createAndShowGUI()
    {
	JFrame frame = new JFrame("console");

	text = new JTextArea(24, 80);
	text.setEditable(false);
	text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

	frame.add(new JScrollPane(text));
	frame.pack();
	jsim.setLocation(frame);
	frame.setVisible(true);
    }

    /**
     * Called from the simulator thread; the append runs on the Swing thread.
     */
    public void print(final char c)
    {
	SwingUtilities.invokeLater(new Runnable() {
		public void run()
		{
		    if(text == null)
			return;
		    text.append(String.valueOf(c));
		    // keep the last line in view
		    text.setCaretPosition(text.getDocument().getLength());
		}
	    });
    }
}
