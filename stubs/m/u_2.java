// Stand-in for AppCompatEditText (the text field that receives content committed by an IME).
package m;

import android.content.Context;
import android.widget.EditText;

public class u_2 extends EditText {
    public u_2(Context context) {
        super(context);
    }
}
