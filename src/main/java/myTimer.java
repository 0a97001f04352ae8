import java.util.Timer;
import java.util.TimerTask;

// Our simulated Timer.
public class myTimer {
	
  public static boolean timer_active  = false;
  public static int timer_interval  = 0;
  public static int timer_value = 0;
  public static Timer theTimer = null;
  public String name;
  /**
   * Static, so each new timer overwrites the port and interrupt type for all of them.
   */
  public static int port;
  public static int int_type;


  public myTimer( final String n, final int p, final int it) {
    name=n;
    port=p;
    int_type=it;
  }

  // setValue and TimerInterrupt.run share the static state under the class lock.
  public static synchronized void setValue( int v ) {

    timer_value = v;
    timer_interval = v;

    // Cancels the running timer before scheduling a new one.
    if (timer_active) {
      theTimer.cancel();
    }    
	  
    if (v==0) {
      timer_active = false;
    } else {
      timer_active = true;
      // Daemon thread, so it does not keep the program alive.
      theTimer = new Timer( true );
      theTimer.schedule( new TimerInterrupt(), v );
    }
  }

  static class TimerInterrupt extends TimerTask {

    @Override
    public void run() {
      synchronized (myTimer.class) {
        // A run that setValue(0) has stopped while it waited ends here.
        if (!timer_active)
          return;
        // Queue the timer interrupt once, then reschedule for the next interval
        if( (int_type!=0) && !(IO.interruptQueue.contains( int_type )) )
          IO.interruptQueue.offer( int_type );

        theTimer.cancel();
        theTimer = new Timer( true );
        // Reads timer_interval each time it fires, so a new setValue applies to the next period.
        theTimer.schedule( new TimerInterrupt(), timer_interval );
      }
    }
  }
}
