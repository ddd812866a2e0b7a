// Stand-in for Flutter's MethodChannel.Result under its second name (every handler casts the reply to it).
package y9;

public interface i extends channel.ChannelSink {
}
