/*
 * Hosts MainFragment in a single container and routes back and Up presses to it. The fragment is
 * added only on first creation, with the launch extras as its arguments. Later intents delivered
 * to the running activity are passed to the existing fragment through refreshArguments.
 */
package ru.selvavio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import ru.brisarex.getBoolean
import ru.brisarex.setLightNavigationBar
import ru.braretro.IBackButtonSupportFragment

class MainActivity : AppCompatActivity(){

    override
    fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        if(getBoolean(this, R.bool.app_windowLightStatusBar))
            setLightNavigationBar(this)

        // On recreation the FragmentManager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            val mainFragment = MainFragment()
            mainFragment.arguments = intent.extras
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.activity_fragment_container, mainFragment)
                    .commit()
            intent.extras?.clear()
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The nullable cast means nothing happens when the container is empty, but a fragment of
        // another type there would throw.
        val mainFragment = supportFragmentManager
                .findFragmentById(R.id.activity_fragment_container) as MainFragment?
        mainFragment?.refreshArguments(intent?.extras)

    }

    override fun attachBaseContext(newBase: Context) {

        // Wrapping the base context lets the ViewPump font interceptor set up in Core apply to
        // this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // The toolbar Up button is treated like back, so fragments get the same chance to
            // consume it.
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)

    }

    override fun onBackPressed() {

        // if there's a fragment and it implements IBackButtonSupportFragment,
        // call onBackPressed and return if it returns true.
        val fragment = supportFragmentManager.findFragmentById(R.id.activity_fragment_container)
        // Only the container fragment is asked; if it consumes the press, the default back
        // handling is skipped.
        if (fragment is IBackButtonSupportFragment && fragment.onBackPressed())
            return

        super.onBackPressed()

    }

}
