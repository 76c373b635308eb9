// Stand-in for the Millennial Media ads SDK (com.millennialmedia): the exception its calls declare.
package com.millennialmedia;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
