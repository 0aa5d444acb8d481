/*
 * Hands out one DelegatingLogger per name, creating it on first request and caching it in the map;
 * every logger shares the single message queue, and each new logger receives the closed flag as it
 * stands at creation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class ChannelRegistry implements LoggerFactory3 {

    public final Map<String, DelegatingLogger> channels = new HashMap<String, DelegatingLogger>();
    public final LinkedBlockingQueue<LogEvent> messageQueue = new LinkedBlockingQueue<LogEvent>();
    public boolean closed = false;

    @Override
    public synchronized Logger getLogger(String name) {
        DelegatingLogger channel = channels.get(name);
        if (channel == null) {
            // Closed is passed by value, so loggers created before close() keep false.
            channel = new DelegatingLogger(name, messageQueue, closed);
            channels.put(name, channel);
        }
        return channel;
    }

    public void clearAll() {
        channels.clear();
        messageQueue.clear();
    }

    public LinkedBlockingQueue<LogEvent> getMessageQueue() {
        return messageQueue;
    }

    public List<DelegatingLogger> getChannels() {
        return new ArrayList<>(this.channels.values());
    }

    public void close(){
         this.closed = true;
    }
}
