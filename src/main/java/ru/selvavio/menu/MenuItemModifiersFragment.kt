/*
 * Empty fragment class with no members or behaviour of its own.
 */
package ru.selvavio.menu

import androidx.fragment.app.Fragment

class MenuItemModifiersFragment : Fragment()
