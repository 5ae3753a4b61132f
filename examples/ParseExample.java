import com.zalmevel.easst.semantic.intent.server.algorithm.time.TimeParam;
import com.zalmevel.easst.semantic.intent.server.algorithm.time.TimeParser;

import java.util.Date;
import java.util.List;

/**
 * Parses its argument against the current time and prints each result and the text left over.
 * After the build: java -cp target/classes examples/ParseExample.java "明天下午3点开会"
 */
public class ParseExample {
    public static void main(String[] args) {
        // With no argument, a sample sentence is parsed so the example always prints something.
        String text = args.length > 0 ? args[0] : "明天下午3点开会";
        // The base is the current time, so relative words such as 明天 resolve differently from day
        // to day.
        List<TimeParam> times = new TimeParser().parse(text, new Date());
        for (TimeParam tp : times) {
            System.out.println("start " + tp.getStartTime() + ", end " + tp.getEndTime() + ", repeat " + tp.getRepeatMode()
                    + ", notice " + tp.getNotice() + (tp.isError() ? ", error" : "") + ", left: " + tp.getLeftText(text));
        }
        // An empty list means no time was found; the text is printed whole.
        if (times.isEmpty()) {
            System.out.println("no time in: " + text);
        }
    }
}
