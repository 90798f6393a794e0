/*
 * A Room table of menu items, keyed like BarMenuItem by its rowid.
 */
package ru.quaretia.model

import androidx.room.Entity

@Entity
class FavoriteItem : BarMenuItem()
