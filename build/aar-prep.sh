#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/main/*.aar (compile+runtime) and target/aar/test/*.aar.
#  0. unzips each AAR into target/aar/<scope>/<name>/;
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. links app + AAR resources with Debian's aapt (aapt 1) against Debian's framework-res.apk:
#     R.java for the app and every AAR package that has resources, and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric (as AGP would).
# Usage: aar-prep.sh <project basedir> <project build dir> <app package> [extra packages, colon-separated]
set -euo pipefail
BASE=$1 T=$2 PKG=$3 EXTRA=${4:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt
command -v aapt >/dev/null || { echo "aar-prep: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "aar-prep: $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# aapt2-only syntax in AAR res/ that aapt 1 rejects, rewritten in the unpacked copy
fix_res() {
  [ -d "$1/res" ] || return 0
  # <id name="x"/>  ->  <item name="x" type="id"/>
  find "$1/res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
  # android:lStar (API 31) is not in Debian's framework-res.apk (API 29): a local attr named
  # android_lStar keeps the field R.styleable.ColorStateListItem_android_lStar that androidx.core uses
  find "$1/res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  # a format on a framework attr (constraintlayout's android:translationX) is a redefinition to aapt 1
  find "$1/res" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
}

# 0. unpack (only AARs that changed)
for scope in main test; do
  for a in "$T"/aar/"$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$a" -d "$d"
      fix_res "$d"
      touch "$d"
    fi
  done
done

# 1. classes
for scope in main test; do
  if [ "$scope" = test ]; then dest=$T/test-classes; else dest=$T/classes; fi
  mkdir -p "$dest"
  for d in "$T"/aar/"$scope"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
done

# 2. resources
res=()
if [ -d "$BASE/src/main/res" ]; then res+=(-S "$BASE/src/main/res"); fi
pkgs=()
if [ -n "$EXTRA" ]; then IFS=: read -ra pkgs <<< "$EXTRA"; fi
for d in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  [ -d "$d" ] || continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then res+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_"

# class path for ../shared/gaps: the unpacked AAR classes, R and the app, then the jars
if [ -f "$T/dependency-classpath.txt" ]; then
  echo "$T/classes:$(cat "$T/dependency-classpath.txt")" > "$T/gaps-classpath.txt"
fi

# 3. Robolectric's build-system properties
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
echo "aar-prep: $(( ${#res[@]} / 2 )) res folders, R for $PKG + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages"
