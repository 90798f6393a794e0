package ru.selvavio

/**
 * The address the onlinePay page sends the payer back to, with the bank's `orderId` in the query.
 */
fun getReturnUrlInit(): String = "https://menu-host.example/admin_fp/payment_return"
