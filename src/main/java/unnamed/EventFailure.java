/*
 * Plain record of a failed event delivery, holding its JSON and a retry flag; toString puts every
 * field on one line for logging.
 */
package unnamed;

import org.json.JSONObject;

public class EventFailure
{
    public JSONObject json;
    public boolean retry;
    public String message;
    public String time;
    public String adid;

    public String event;
    public String cid;

    @Override
    public String toString()
    {
        return StringFormatter.format("Event Failure msg:%s time:%s adid:%s event:%s cid:%s retry:%b json:%s", message, time, adid, event, cid, retry, json);
    }
}
