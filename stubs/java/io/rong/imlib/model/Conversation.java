/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation (outside library, no registry
 * serves it): only the conversation type the app names.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
