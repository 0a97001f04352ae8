import sun.misc.Signal;
import sun.misc.SignalHandler;

class DiagSignalHandler implements sun.misc.SignalHandler {
    private static SignalHandler oldHandler;
    // Static method to install the signal handler
    public static DiagSignalHandler install(String signalName) {
	Signal diagSignal = new Signal(signalName);
	DiagSignalHandler diagHandler = new DiagSignalHandler();
	// The previous handler is kept in one static slot so uninstall can restore it; a second
	// install overwrites it.
	oldHandler = Signal.handle(diagSignal, diagHandler);
	return diagHandler;
    }
    // Uninstall the installed signal handler
    public static void uninstall(String signalName) {
	oldHandler = Signal.handle(new Signal(signalName), oldHandler);
    }
    // Signal handler method
    public void handle(Signal signal) {
	// Only raises jsim.stop.
	jsim.stop = true;
    }
}
