package com.galvarex.examples;

import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the {@code public static void main(String[])} of the class named by the system property
 * {@code example} inside a Robolectric sandbox. Its name matches none of Surefire's default
 * includes, so plain {@code mvn test} never runs it; {@code mvn -Pexample test} does.
 */
@RunWith(RobolectricTestRunner.class)
public class RobolectricExampleHost {
    @Test
    public void run() throws Throwable {
        String name = System.getProperty("example", "com.galvarex.examples.GalvaRexExample");
        if (name.indexOf('.') < 0) {
            name = "com.galvarex.examples." + name;
        }
        Method main = Class.forName(name).getMethod("main", String[].class);
        String args = System.getProperty("example.args", "");
        try {
            main.invoke(null, (Object) (args.isEmpty() ? new String[0] : args.split(" ")));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
