/*
 * Exposes permission names as string constants, nested in a class so that callers write
 * Manifest.permission.NAME.
 */
package com.cm.androidforunity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.examplestudio.knowledgetrainerfree.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.examplestudio.knowledgetrainerfree.permission.RECEIVE_ADM_MESSAGE";
    }
}
