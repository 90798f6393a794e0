package ru.selvavio.menu

import android.os.CountDownTimer

/**
 * Ticks until the order's deadline (the epoch time in ms the history screen passes) and makes the
 * row re-read its state, which OrderModel shows as the time left.
 */
class OrderCountDownTimer(private val model: OrderModel, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture - System.currentTimeMillis(), countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        model.notifyPropertyChanged(ru.selvavio.BR.state)
    }

    override fun onFinish() {
        model.notifyPropertyChanged(ru.selvavio.BR.state)
    }
}
