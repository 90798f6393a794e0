package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import ru.selvavio.R

// The view accessors that LoginActivity imports from the Kotlin Android Extensions plugin, which Maven can't run.

val Activity.skip_main: View get() = findViewById(R.id.skip_main)
val Activity.skip_adv: View get() = findViewById(R.id.skip_adv)
