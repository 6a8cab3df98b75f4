// Stand-in for DSBridge's completion handler (named w8.a in the app): hands an async JS call's result back to the page.
package w8;

public interface a<T> {
    void complete(T retValue);
}
