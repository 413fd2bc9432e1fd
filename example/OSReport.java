/*
 * Prints the build number and date, then the current platform's debug report and its MAC
 * addresses. An OSException raised anywhere in the try is printed as its class name and message,
 * so the report may stop partway, after the debug lines.
 */
import com.pellarix.buildidentification.BuildIdentificationOS;
import com.pellarix.os.OS;
import com.pellarix.os.OSFactory;
import com.pellarix.os.exception.OSException;

/**
 * Prints the library's build and a report of the platform it runs on.
 */
public class OSReport {
    public static void main(String[] args) {
        System.out.println("Build " + BuildIdentificationOS.getBuildNumber() + " of "
                + BuildIdentificationOS.getBuildDate());
        try {
            OS os = OSFactory.getCurrentOS();
            System.out.print(os.debug());
            System.out.println("Valid MAC Addresses:\t" + os.getMACAddresses());
        } catch (OSException e) {
            System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
