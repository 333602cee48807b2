/*
 * Converts a numeric shape attribute id into a single-bit mask by walking a chain of switches, one
 * per group of ids, each nested in the default branch of the one before. Within a group the ids
 * run mostly consecutively, the last id maps to 1, and each id below it doubles the value. Since
 * the groups share no id, the order of the switches does not change any result. An id listed in no
 * group reaches the innermost default and throws IllegalStateException, so callers may pass only
 * ids that appear here.
 */
package app.layout;

// Maps a shape attribute id to its bit value within its attribute group.
public final class ShapeFlagMapper {
   /**
    * Every listed id satisfies flag = 1 << (63 - id % 64), because each group ends one below a
    * multiple of 64. For example, 127 % 64 = 63 gives 1 << 0 = 1, and 119 % 64 = 55 gives 1 << 8 =
    * 256. Ids inside a group's span that have no case, namely 314, 315, 829 and 949, throw instead
    * of following this rule.
    */
   public static int toFlag(int operatorId) {
      // First group: the nine ids 119 to 127 map to 256 down to 1.
      switch (operatorId) {
         case 119:
            return 256;
         case 120:
            return 128;
         case 121:
            return 64;
         case 122:
            return 32;
         case 123:
            return 16;
         case 124:
            return 8;
         case 125:
            return 4;
         case 126:
            return 2;
         case 127:
            return 1;
         default:
            // Ids 187 to 191 map to five bits, 16 down to 1, since 187 % 64 = 59 gives 1 << 4.
            switch (operatorId) {
               case 187:
                  return 16;
               case 188:
                  return 8;
               case 189:
                  return 4;
               case 190:
                  return 2;
               case 191:
                  return 1;
               default:
                  // Ids 240 to 255 span sixteen bits, with 240 giving 32768 and 255 giving 1.
                  switch (operatorId) {
                     case 240:
                        return 32768;
                     case 241:
                        return 16384;
                     case 242:
                        return 8192;
                     case 243:
                        return 4096;
                     case 244:
                        return 2048;
                     case 245:
                        return 1024;
                     case 246:
                        return 512;
                     case 247:
                        return 256;
                     case 248:
                        return 128;
                     case 249:
                        return 64;
                     case 250:
                        return 32;
                     case 251:
                        return 16;
                     case 252:
                        return 8;
                     case 253:
                        return 4;
                     case 254:
                        return 2;
                     case 255:
                        return 1;
                     default:
                        // 313 gives 64 and 316 to 319 give 8 down to 1. 314 and 315 have no case
                        // in this or any later switch, so they reach the exception.
                        switch (operatorId) {
                           case 313:
                              return 64;
                           case 316:
                              return 8;
                           case 317:
                              return 4;
                           case 318:
                              return 2;
                           case 319:
                              return 1;
                           default:
                              // Ids 378 to 383 map to six bits, 32 down to 1.
                              switch (operatorId) {
                                 case 378:
                                    return 32;
                                 case 379:
                                    return 16;
                                 case 380:
                                    return 8;
                                 case 381:
                                    return 4;
                                 case 382:
                                    return 2;
                                 case 383:
                                    return 1;
                                 default:
                                    // Ids 441 to 447 map to seven bits, 64 down to 1.
                                    switch (operatorId) {
                                       case 441:
                                          return 64;
                                       case 442:
                                          return 32;
                                       case 443:
                                          return 16;
                                       case 444:
                                          return 8;
                                       case 445:
                                          return 4;
                                       case 446:
                                          return 2;
                                       case 447:
                                          return 1;
                                       default:
                                          // Ids 503 to 511 map to nine bits, 256 down to 1, the
                                          // same values as 119 to 127.
                                          switch (operatorId) {
                                             case 503:
                                                return 256;
                                             case 504:
                                                return 128;
                                             case 505:
                                                return 64;
                                             case 506:
                                                return 32;
                                             case 507:
                                                return 16;
                                             case 508:
                                                return 8;
                                             case 509:
                                                return 4;
                                             case 510:
                                                return 2;
                                             case 511:
                                                return 1;
                                             default:
                                                // Two separate spans share this switch: 574 and 575
                                                // give 2 and 1, and 639 on its own gives 1, since
                                                // 639 % 64 = 63.
                                                switch (operatorId) {
                                                   case 574:
                                                      return 2;
                                                   case 575:
                                                      return 1;
                                                   case 639:
                                                      return 1;
                                                   default:
                                                      // Ids 700 to 703 map to four bits, 8 down to 1.
                                                      switch (operatorId) {
                                                         case 700:
                                                            return 8;
                                                         case 701:
                                                            return 4;
                                                         case 702:
                                                            return 2;
                                                         case 703:
                                                            return 1;
                                                         default:
                                                            // Ids 763 to 767 map to five bits, 16 down to 1.
                                                            switch (operatorId) {
                                                               case 763:
                                                                  return 16;
                                                               case 764:
                                                                  return 8;
                                                               case 765:
                                                                  return 4;
                                                               case 766:
                                                                  return 2;
                                                               case 767:
                                                                  return 1;
                                                               default:
                                                                  // 826 to 828 give 32, 16 and 8, and 830 and 831 give
                                                                  // 2 and 1. 829 has no case and ends in the
                                                                  // exception.
                                                                  switch (operatorId) {
                                                                     case 826:
                                                                        return 32;
                                                                     case 827:
                                                                        return 16;
                                                                     case 828:
                                                                        return 8;
                                                                     case 830:
                                                                        return 2;
                                                                     case 831:
                                                                        return 1;
                                                                     default:
                                                                        // Ids 889 to 895 map to seven bits, 64 down to 1.
                                                                        switch (operatorId) {
                                                                           case 889:
                                                                              return 64;
                                                                           case 890:
                                                                              return 32;
                                                                           case 891:
                                                                              return 16;
                                                                           case 892:
                                                                              return 8;
                                                                           case 893:
                                                                              return 4;
                                                                           case 894:
                                                                              return 2;
                                                                           case 895:
                                                                              return 1;
                                                                           default:
                                                                              // 944 to 948 give 32768 down to 2048 and 950 to 959
                                                                              // give 512 down to 1, while 949 has no case and ends
                                                                              // in the exception. For example, 950 % 64 = 54 gives
                                                                              // 1 << 9 = 512.
                                                                              switch (operatorId) {
                                                                                 case 944:
                                                                                    return 32768;
                                                                                 case 945:
                                                                                    return 16384;
                                                                                 case 946:
                                                                                    return 8192;
                                                                                 case 947:
                                                                                    return 4096;
                                                                                 case 948:
                                                                                    return 2048;
                                                                                 case 950:
                                                                                    return 512;
                                                                                 case 951:
                                                                                    return 256;
                                                                                 case 952:
                                                                                    return 128;
                                                                                 case 953:
                                                                                    return 64;
                                                                                 case 954:
                                                                                    return 32;
                                                                                 case 955:
                                                                                    return 16;
                                                                                 case 956:
                                                                                    return 8;
                                                                                 case 957:
                                                                                    return 4;
                                                                                 case 958:
                                                                                    return 2;
                                                                                 case 959:
                                                                                    return 1;
                                                                                 default:
                                                                                    // Ids 1340 to 1343 map to 8 down to 1, since 1340 %
                                                                                    // 64 = 60 gives 1 << 3 = 8.
                                                                                    switch (operatorId) {
                                                                                       case 1340:
                                                                                          return 8;
                                                                                       case 1341:
                                                                                          return 4;
                                                                                       case 1342:
                                                                                          return 2;
                                                                                       case 1343:
                                                                                          return 1;
                                                                                       default:
                                                                                          // The last group checked: ids 1980 to 1983 map to 8
                                                                                          // down to 1.
                                                                                          switch (operatorId) {
                                                                                             case 1980:
                                                                                                return 8;
                                                                                             case 1981:
                                                                                                return 4;
                                                                                             case 1982:
                                                                                                return 2;
                                                                                             case 1983:
                                                                                                return 1;
                                                                                             default:
                                                                                                // Reached by any id absent from every group above,
                                                                                                // including negative ids, ids below 119 and the gaps
                                                                                                // inside groups. No value is returned for such ids.
                                                                                                throw new IllegalStateException("Unknown shape attribute.");
                                                                                          }
                                                                                    }
                                                                              }
                                                                        }
                                                                  }
                                                            }
                                                      }
                                                }
                                          }
                                    }
                              }
                        }
                  }
            }
      }
   }
}
