/*
 * Marks a Key as a secret symmetric key; it adds no methods.
 */
package javak.crypto;

import java.security.Key;

public interface SecretKey extends Key
{
}
