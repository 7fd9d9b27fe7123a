/*
 * Listener base that derives, from its subclass's generic argument, the Type TResponse<T> that
 * responses are parsed into.
 */
package com.lorvelia.net.multrequest;

import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TReflectResponse<T> implements TResponseListener<T> {


    private Type type;

    /**
     * Must be called on a subclass declared with a concrete argument, such as an anonymous new
     * TReflectResponse<Foo>() {}. The result is cached after the first call.
     */
    public Type getType() {
        if (type != null) {
            return type;
        }
        final Type arg = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        return type = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{arg};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return TResponse.class;
            }
        };
    }
}
