import javax.swing.JButton;
import javax.swing.JToggleButton;

// Our simulated Button connected to a device
public class myButton {
	
  public String name;
  public int port;
  public int int_type;
  public JButton jbutton;
  public JToggleButton tbutton;
  public int state = 0;
  public int type;

  myButton( final String n, final int p, final int it, final JToggleButton tb, final JButton b, final int t) {
    name=n;
    port=p;
    int_type=it;
    jbutton=b;
    tbutton=tb;
    type=t;
  }

  byte getValue() {
    final byte b = (byte)state;
    // With type 0 (push), a read resets state to 0, so a press is reported once; other types return
    // the same state on every read.
    if (type==0) {
      state=0;
    }
    return b;
  }

}
