// Row of LEDs whose colours come from a pattern string, one LED per character.
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class MixedLeds extends JComponent
{
    /**
     * led[i] follows bit i of the last value; one entry per pattern character.
     */
    boolean led[];

    private int x,y,dx, num, width, height;
    /**
     * Pictures per bit: bit i takes its colour from pattern character num-1-i.
     */
    private ImageIcon img_on[], img_off[];

    public MixedLeds(String pattern, int _x1, int _y1, int _x2, int _y2)
    {
	setOpaque(true);
	x = _x1;
	y = _y1;
	// Same fixed spacing as Leds: an eighth of the width.
	dx = (_x2 - _x1)/8;
	width = _x2 - _x1;
	height = _y2 - _y1;
	num = pattern.length();
	led = new boolean[num];
	img_on = new ImageIcon[num];
	img_off = new ImageIcon[num];

	try
	{
	    for(int i = 0; i < num; i++)
	    {
		// Pattern character 0 is the leftmost LED, the highest bit.
		char c = pattern.charAt(num - i - 1);
		if(c == 'g')
		{
		    img_on[i] = new ImageIcon(getClass().getResource("images/led_aceso_verde.png"));
		    img_off[i] = new ImageIcon(getClass().getResource("images/led_apagado_verde.png"));
		}
		else if(c == 'y')
		{
		    img_on[i] = new ImageIcon(getClass().getResource("images/led_aceso_amarelo.png"));
		    img_off[i] = new ImageIcon(getClass().getResource("images/led_apagado_amarelo.png"));
		}
		else
		{
		    // Any character other than g or y gets the red images.
		    img_on[i] = new ImageIcon(getClass().getResource("images/led_aceso_verm.png"));
		    img_off[i] = new ImageIcon(getClass().getResource("images/led_apagado_verm.png"));
		}
	    }
	}
	catch(Exception e)
	{
	    System.out.println(e);
	}
    }

    public void setValue(int value)
    {
	// Bit i of value drives led[i]; bits at or above num are ignored.
	for(int i = 0; i < num; i++)
	{
	    led[i] = (value & 1) == 1;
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
	    // Drawn from led[num-1] down, so bit 0 is rightmost, as in Leds.
	    int b = num - i - 1;
	    if(led[b])
		img_on[b].paintIcon(this, g, 10 + x + dx*i, height/2 - 20);
	    else
		img_off[b].paintIcon(this, g, 10 + x + dx*i, height/2 - 20);
	}

    }
}
