// One 7-segment digit: bits 0..6 light segments a..g, bit 7 the decimal point.
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SegDisplay extends JComponent
{
    /**
     * Last value written; paint reads it.
     */
    int value = 0;

    /**
     * Segment rectangles {x, y, width, height} for a..g, in a 60x100 box.
     */
    private static final int seg[][] =
    {
	{15, 10, 30, 6},	// a top
	{45, 16, 6, 32},	// b upper right
	{45, 54, 6, 32},	// c lower right
	{15, 86, 30, 6},	// d bottom
	{9, 54, 6, 32},		// e lower left
	{9, 16, 6, 32},		// f upper left
	{15, 48, 30, 6}		// g middle
    };

    private static final Color on = Color.RED;
    private static final Color off = new Color(60, 0, 0);

    public SegDisplay()
    {
	setOpaque(true);
	setPreferredSize(new Dimension(60, 100));
    }

    public void setValue(int v)
    {
	value = v;
	this.repaint();
    }

    public void paint(Graphics g)
    {
	super.paint(g);
	int v = value;
	// background color
	g.setColor(Color.BLACK);
	g.fillRect(0, 0, getWidth(), getHeight());
	for(int i = 0; i < 7; i++)
	{
	    g.setColor(((v >> i) & 1) == 1 ? on : off);
	    g.fillRect(seg[i][0], seg[i][1], seg[i][2], seg[i][3]);
	}
	// decimal point
	g.setColor(((v >> 7) & 1) == 1 ? on : off);
	g.fillOval(53, 86, 6, 6);
    }
}
