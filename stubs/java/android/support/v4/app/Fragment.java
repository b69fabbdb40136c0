// Stand-in for the support library's Fragment (outside code that no registry here serves): the
// framework's android.app.Fragment, whose lifecycle and members the app's fragments use.
package android.support.v4.app;

/**
 * Unlike the support library's own Fragment, this is a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
