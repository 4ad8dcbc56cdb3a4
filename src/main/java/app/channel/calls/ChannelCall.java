/*
 * Base for channel calls: subclasses supply the arguments by key and the sink that takes the
 * reply.
 */
package app.channel.calls;

/**
 * A method call from the channel: its arguments and where its reply goes.
 */
public abstract class ChannelCall {

    public abstract <T> T getArgument(String key);

    public abstract ChannelResult getResult();

    /**
     * Reads the call's own boolean argument "success". A missing one counts as false.
     */
    public boolean isSuccess() {
        // A value that is not a Boolean, even the string "true", also gives false.
        return Boolean.TRUE.equals(getArgument("success"));
    }
}
