package kotlinx.android.synthetic.main.activity_order

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputEditText
import ru.selvavio.R

// The view accessors that OrderActivity imports from the Kotlin Android Extensions plugin, which Maven can't run.

val Activity.swipe_refresh: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh)
val Activity.app_toolbar: Toolbar get() = findViewById(R.id.app_toolbar)
val Activity.do_order_view: ConstraintLayout get() = findViewById(R.id.do_order_view)
val Activity.phone: TextInputEditText get() = findViewById(R.id.phone)
