/*
 * Exposes a bound service whose binder answers one transaction with EditorHelper's write-settings
 * status for a given table name.
 */
package by4a.setedit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class FlavorService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // Transaction code 1 reads a settings table name and replies with EditorHelper's status
        // string; other codes get default Binder handling.
        return new Binder()
        {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
            {
                if (code == 1)
                {
                    try
                    {
                        // The table name must be the first value the caller wrote into the parcel.
                        String namespace = data.readString();
                        String status = EditorHelper.getWriteSettingsStatus(FlavorService.this, namespace);
                        reply.writeString(status);
                    }
                    catch (Throwable ex)
                    {
                        // A failure is only printed and code 1 still counts as handled, so the
                        // caller may get a reply without the status string.
                        ex.printStackTrace();
                    }
                    return true;
                }
                else return super.onTransact(code, data, reply, flags);
            }
        };
    }
}
