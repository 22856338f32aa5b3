/*
 * Declares an IURLQuery field and an empty nested Builder, with no methods.
 */
package com.telteza.headend.api.request;

public class HTRequestFactory {
    private IURLQuery mUrlQuery;

    public static class Builder {
    }
}
