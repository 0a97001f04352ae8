/*
 * Holds a slider input's port, interrupt type, range and current value, read back as a byte.
 */
import javax.swing.JSlider;

public class mySlider {

  public String name;
  public int port;
  public int int_type;
  public JSlider jslider;
  public int minval;
  public int maxval;
  public int val;

  mySlider( final String n, final int p, final int it, final JSlider js, final int min, final int max, final int defaultval) {
    port=p;
    int_type=it;
    name=n;
    jslider=js;
    minval = min;
    maxval = max;
    val = defaultval;
  }

  byte getValue() {
    // The cast keeps only the low eight bits, so 200 reads as -56.
    return (byte)val;    
  }

}
