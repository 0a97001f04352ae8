/**
 * Binds a name, port and interrupt type to a Keyboard; synchronized getValue returns that
 * Keyboard's value for this register's type.
 */
class kRegister {

  public String name;
  public int port;
  public int int_type;
  public int type;
  public Keyboard theKeyboard;

  kRegister(final String n, final int p, final int it, final int t ,
              final Keyboard kb) {
    port = p;
    int_type = it;
    name = n;
    theKeyboard = kb;
    type = t;
  }

  synchronized byte getValue() {

    return theKeyboard.getValue( type );

  }

}
