//
//              Devices
//
//

class Device
{
    public String name;
    public IO.deviceType type;
    public SegDisplay display;
    public myButton button;
    public mySlider slider;
    public Leds leds;
    public MixedLeds mixedleds;
    public SysTickRegister systick;
    public kRegister keyboard;

    public myTimer timer;
	
    /**
     * Buttons pass their type explicitly because one constructor serves both TBUTTON and JBUTTON.
     */
    Device(String n, IO.deviceType t, myButton b){
	name = n;
	type = t;
	button = b;
    }

    Device(String n, kRegister k){
	name = n;
	type = IO.deviceType.KEYBOARD;
	keyboard = k;
    }

    Device(String n, Leds l){
	name = n;
	type = IO.deviceType.LEDS;
	leds = l;
    }

    Device(String n, MixedLeds l){
	name = n;
	type = IO.deviceType.MIXEDLEDS;
	mixedleds = l;
    }

    Device(String n, SegDisplay d){
	name = n;
	type = IO.deviceType.DISPLAY;
	display = d;
    }

    Device(String n, SysTickRegister s){
	name = n;
	type = IO.deviceType.SYSTICK;
	systick = s;
    }

    Device(String n, mySlider s){
	name = n;
	type = IO.deviceType.SLIDER;
	slider = s;
    }

    Device(String n, myTimer b){
	name = n;
	type = IO.deviceType.TIMER;
	timer = b;
    }

    /**
     * Forwards a port write to the wrapped object chosen by type. LEDS and MIXEDLEDS keep only the
     * low 8 bits through the byte cast, TIMER goes to the static myTimer.setValue rather than the
     * timer field, and every other type ignores the write.
     */
    public void setValue(int i)
    {

	switch(type)
	{
	case DISPLAY:
	    display.setValue(i); break;

	case LEDS:
	    leds.setValue((byte)i); break;
	case MIXEDLEDS:
	    mixedleds.setValue((byte)i); break;
	case TIMER:
	    myTimer.setValue(i); break;
	case SYSTICK:
	    systick.setValue(i); break;
	default:

	}
    }

    /**
     * Port reads are served only for buttons, keyboard, slider and systick; any other type,
     * including displays and LEDs, reads as 0.
     */
    public int getValue()
    {
	switch(type)
	{
	case TBUTTON:
	case JBUTTON:
	    return button.getValue();
	case KEYBOARD:
	    return keyboard.getValue();
	case SLIDER:
	    return slider.getValue();
	case SYSTICK:
	    return systick.getValue();
	default:

	}
	return 0;
    }
}
