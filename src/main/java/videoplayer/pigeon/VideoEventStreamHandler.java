/*
 * Bridges an event channel to an EventStreamController, with the meaning of target set by the
 * constructor used. The messenger constructor builds a channel object named after the instance;
 * the wrapper constructor keeps another handler; the Object constructor keeps a raw sink. On
 * listen (h) a new handler wrapping the sink is stored in the controller's streamHandler and the
 * controller is notified; onCancel sets it to null and notifies again.
 */
package videoplayer.pigeon;

import app.events.EventStreamController;
import kotlin.jvm.internal.Intrinsics;
import z9.f_2;
import z9.g_2;
import z9.h_2;

public final class VideoEventStreamHandler implements h_2 {

    public final Object target;

    public VideoEventStreamHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onCancel() {
        // The double cast needs this object to come from the wrapper constructor around a handler
        // whose target is an EventStreamController; otherwise it throws ClassCastException.
        EventStreamController eventStreamController = (EventStreamController) ((VideoEventStreamHandler) this.target).target;
        eventStreamController.streamHandler = null;
        eventStreamController.onStreamHandlerChanged();
    }

    @Override
    public void h(g_2 sink) {
        // Overload resolution picks the Object constructor here, so the sink is kept as target as
        // is.
        VideoEventStreamHandler sinkWrapper = new VideoEventStreamHandler(sink);
        VideoEventStreamHandler videoEventStreamHandler = (VideoEventStreamHandler) this.target;
        EventStreamController eventStreamController = (EventStreamController) videoEventStreamHandler.target;
        eventStreamController.streamHandler = sinkWrapper;
        eventStreamController.onStreamHandlerChanged();
    }

    public VideoEventStreamHandler(VideoEventStreamHandler videoEventStreamHandler) {
        Intrinsics.checkNotNullParameter(videoEventStreamHandler, "wrapper");
        this.target = videoEventStreamHandler;
    }

    public VideoEventStreamHandler(f_2 binaryMessenger, String instanceName) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "messenger");
        Intrinsics.checkNotNullParameter(instanceName, "instanceName");
        String channelName = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";
        // An empty instanceName keeps the base name; "main" would give the base name followed by
        // ".main".
        if (instanceName.length() > 0) {
            channelName = channelName + '.' + instanceName;
        }
        this.target = new t3.b_2(binaryMessenger, channelName, EventCodec.INSTANCE, 24);
    }
}
