// Stand-in of the device maker's transport library: its log, to standard output and error.
package jp.co.velralio.advop.flairclient.utils;

public class Log {
    public static void d( final String tag, final String msg ) {
        System.out.println( "D/" + tag + ": " + msg );
    }

    public static void e( final String tag, final String msg ) {
        System.err.println( "E/" + tag + ": " + msg );
    }
}
