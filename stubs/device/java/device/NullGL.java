// Stand-in device, its GL side: a GL10 that draws nothing. It hands out fresh texture names,
// reads back opaque black RGBA pixels, and answers every other call with 0, false or null.
package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class NullGL implements InvocationHandler {

    private int _names;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, new NullGL());
    }

    public Object invoke(Object proxy, Method m, Object[] a) {
        if (m.getName().equals("glGenTextures")) {
            for (int i = 0; i < (Integer) a[0]; i++) {
                if (a[1] instanceof int[]) {
                    ((int[]) a[1])[(Integer) a[2] + i] = ++_names;
                } else {
                    ((IntBuffer) a[1]).put(((IntBuffer) a[1]).position() + i, ++_names);
                }
            }
        } else if (m.getName().equals("glReadPixels") && a[6] instanceof ByteBuffer) {
            ByteBuffer b = ((ByteBuffer) a[6]).duplicate();
            for (int i = (Integer) a[2] * (Integer) a[3]; i > 0 && b.remaining() >= 4; i--) {
                b.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) -1);
            }
        }
        Class<?> r = m.getReturnType();
        return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
    }
}
