/*
 * Swing component that draws a row of up to eight LED images in a chosen colour. setValue unpacks
 * the low num bits of a value into the led flags and repaints. paint fills a white background and
 * draws the highest bit at the left. main shows an eight-LED demo frame.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class Leds extends JComponent
{
    private boolean led[] = 
    {
	false, false, 
	false, false, 
	false, false, 
	false, false };

    private int x,y,dx,dy, num, width, height;
    private ImageIcon img_on, img_off;
    private String color;

    public Leds(int n, String c, int _x1, int _y1, int _x2, int _y2)
    {
	setOpaque(true);
	x = _x1;
	y = _y1;
	// Spacing is always a width of 8 slots whatever num is, so x from 0 to 400 gives dx = 50.
	dx = (_x2 - _x1)/8;
	width = _x2 - _x1;
	height = _y2 - _y1;
	num = n;
	color = c;

	try 
	{
	    if(color.equals("green"))
	    {
		img_on = new ImageIcon(getClass().getResource("images/led_aceso_verde.png"));
		img_off = new ImageIcon(getClass().getResource("images/led_apagado_verde.png"));
	    }
	    else if(color.equals("yellow"))
	    {
		img_on = new ImageIcon(getClass().getResource("images/led_aceso_amarelo.png"));
		img_off = new ImageIcon(getClass().getResource("images/led_apagado_amarelo.png"));
	    }
	    else 
	    {
		// Any colour string other than "green" or "yellow" uses this third image pair.
		img_on = new ImageIcon(getClass().getResource("images/led_aceso_verm.png"));
		img_off = new ImageIcon(getClass().getResource("images/led_apagado_verm.png"));
	    }
		    
	} 
	catch(Exception e) 
	{ 
	    // A loading failure is only printed, leaving the icons null for paint.
	    System.out.println(e); 
	}
    }

    public void setValue(int value)
    {
	// Bit 0 goes to led[0]; with num 3 and value 0b101, led[0] and led[2] are on and led[1] is
	// off.
	for(int i = 0; i < num; i++)
	{
	    if((value & 1) == 1)
		led[i] = true;
	    else
		led[i] = false;
	    value >>= 1;
	}
	this.repaint();
    }

    public void paint(Graphics g) 
    {
	super.paint(g);
	// background color
	Color c =  Color.WHITE;
	g.setColor(c);
	g.fillRect(x, y, width, height);
	for(int i = 0; i < num; i++)
	{
	    // Index reversed so led[num-1], the highest bit, is drawn leftmost.
	    if(led[num - i - 1])
		img_on.paintIcon(this, g, 10 + x + dx*i, height/2 - 20);
	    else
		img_off.paintIcon(this, g, 10 + x + dx*i, height/2 - 20);
	}

    }

    public static void main(String args[])
    {
	int N = 8;
	Leds led = new Leds(N, "red", 0, 0, 400, 80);
		
	JFrame frame = new JFrame();
	frame.setSize(38*N, 100);
	frame.add(led);
	frame.setVisible(true);
    }
}
