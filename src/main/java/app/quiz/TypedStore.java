/*
 * Holds one value whose kind code picks its content: 1 an ArrayDeque, 2 a HashMap, 5 a string. A
 * shared kind-0 instance is created lazily.
 */
package app.quiz;

import java.util.ArrayDeque;
import java.util.HashMap;

public class TypedStore {

    public final int kind;
    public Object  store;

    public TypedStore(int pKind) {
        this.kind  = pKind;

        // Any other kind, including the singleton's 0, leaves store null.
        switch (kind) {
            case 1: store = new ArrayDeque<>(); break;
            case 2: store = new HashMap<>(); break;
        }
    }

    /****************************************************************** STRING *****/
    public TypedStore(String pString) {
        this.kind  = 5;
        this.store = pString;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 5: return (String)this.store;
            // Non-string kinds fall back to Object's identity text.
            default: return super.toString();
        }
    }

    public static TypedStore instance = null;

    /**
     * The second null check inside the lock keeps two threads from both creating an instance.
     */
    public static synchronized TypedStore getInstance() {
        if(instance == null){
            synchronized(TypedStore.class){
                if(instance == null){
                    instance = new TypedStore(0);
                }
            }
        }
        return instance;
    }
}
