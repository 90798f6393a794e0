package ru.milara.sberbank.model

/**
 * The gateway's answer to register.do; no field of it is read.
 */
class RegisterOrderResponse
