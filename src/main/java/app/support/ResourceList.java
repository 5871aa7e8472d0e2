/*
 * Supplies a fixed, ordered list of resource classes to the ClassRegistry base. The list is built
 * lazily on the first getClasses call and the same list is returned afterwards, while isActive
 * reports true unconditionally.
 */
package app.support;

import com.talrinor.app.resources.AccountScheduleRes;
import com.talrinor.app.resources.AddressBookRes;
import com.talrinor.app.resources.AssetHubRes;
import com.talrinor.app.resources.AssetManagementRes;
import com.talrinor.app.resources.CheckpointOverviewRes;
import com.talrinor.app.resources.EmergencyContactsRes;
import com.talrinor.app.resources.FlashLightRes;
import com.talrinor.app.resources.IDRes;
import com.talrinor.app.resources.JobRes;
import com.talrinor.app.resources.LoneWorkerRes;
import com.talrinor.app.resources.MessageBoardRes;
import com.talrinor.app.resources.PackageRes;
import com.talrinor.app.resources.PanicButtonRes;
import com.talrinor.app.resources.PositionPickerRes;
import com.talrinor.app.resources.PostOrderRes;
import com.talrinor.app.resources.ReportRes;
import com.talrinor.app.resources.RunSheetRes;
import com.talrinor.app.resources.ScheduleandAttendanceRes;
import com.talrinor.app.resources.SitePickerRes;
import com.talrinor.app.resources.SiteTasksRes;
import com.talrinor.app.resources.ThinAdminRes;
import com.talrinor.app.resources.TimeClockRes;
import com.talrinor.app.resources.UserSettingsRes;
import com.talrinor.app.resources.VehicleRes;
import com.talrinor.app.resources.WatchModeRes;

import java.util.ArrayList;

public class ResourceList extends ClassRegistry {

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public ArrayList<Class> getClasses() {
        // The list is built once and cached in the inherited classes field. Later calls return the
        // same ArrayList object, so any change a caller makes to it is seen by every later caller.
        if (this.classes == null) {
            this.classes = new ArrayList<>();

            // The ArrayList keeps insertion order, so anything iterating it sees the time clock,
            // schedule and site picker resources first and user settings last.
            this.classes.add(TimeClockRes.class);
            this.classes.add(ScheduleandAttendanceRes.class);
            this.classes.add(SitePickerRes.class);

            this.classes.add(CheckpointOverviewRes.class);
            this.classes.add(RunSheetRes.class);

            this.classes.add(SiteTasksRes.class);

            // A resource class appears in getClasses only if it is added in this block.
            this.classes.add(ThinAdminRes.class);
            this.classes.add(ReportRes.class);
            this.classes.add(JobRes.class);
            this.classes.add(MessageBoardRes.class);
            this.classes.add(LoneWorkerRes.class);
            this.classes.add(PostOrderRes.class);
            this.classes.add(IDRes.class);
            this.classes.add(PackageRes.class);
            this.classes.add(VehicleRes.class);
            this.classes.add(AssetManagementRes.class);
            this.classes.add(AssetHubRes.class);
            this.classes.add(EmergencyContactsRes.class);
            this.classes.add(PositionPickerRes.class);
            this.classes.add(AddressBookRes.class);
            this.classes.add(FlashLightRes.class);
            this.classes.add(AccountScheduleRes.class);
            this.classes.add(WatchModeRes.class);
            this.classes.add(PanicButtonRes.class);
            this.classes.add(UserSettingsRes.class);
        }

        return this.classes;
    }
}
