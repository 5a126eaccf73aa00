#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt to make R and the resource apk.
set -euo pipefail
m2="$1"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
ALL="$m2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar"
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

# 1. aars: classes onto the class paths, res folders for aapt
res_args=() pkgs=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for a in $T/aar-files/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$scope/$(basename "$a" .aar); mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $dest -x "META-INF/*" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $dest -x "META-INF/*" 2>/dev/null || true; done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not read some AAPT2-only syntax; rewrite it keeping its meaning
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g'
      find "$d/res" -path '*layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 2. a tiny "android" package with the API 30+ framework resources that framework-res.apk (API 29) lacks
SHIM=$T/shim/android-shim.apk
if [ ! -f $SHIM ]; then
  mkdir -p $T/shim/res/values
  aapt dump resources $FW | sed -n 's/.*spec resource 0x01[0-9a-f]* android:^\{0,1\}\([a-z]*\)[a-z-]*\/\([A-Za-z0-9_.]*\).*/\1 \2/p' | sort -u > $T/shim/have
  {
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    for type in attr color dimen integer bool; do
      javap -constants -cp "$ALL" "android.R\$$type" | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([-0-9]*\);/\1 \2/p' | sort -u -k1,1 |
      while read -r name id; do
        grep -qx "$type $name" $T/shim/have && continue
        hex=$(printf '0x%08x' $((id & 0xffffffff)))
        case $type in
          attr) echo "<attr name=\"$name\" format=\"reference|color|dimension|integer|boolean|string|float|enum|flags|fraction\"/>";;
          color) echo "<color name=\"$name\">#ff000000</color>";;
          dimen) echo "<dimen name=\"$name\">0dp</dimen>";;
          integer) echo "<integer name=\"$name\">0</integer>";;
          bool) echo "<bool name=\"$name\">false</bool>";;
        esac
        echo "<public type=\"$type\" name=\"$name\" id=\"$hex\"/>"
      done
    done
    echo '</resources>'
  } > $T/shim/res/values/values.xml
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > $T/shim/AndroidManifest.xml
  aapt package -f -x -M $T/shim/AndroidManifest.xml -S $T/shim/res -I $FW -F $SHIM
fi

# 3. R classes for the app and every library package, and the resource apk Robolectric loads
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I $FW -I $SHIM -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_ 2>&1 | grep -vE 'entry count inconsistent|^ResourceType W' || true
test -f $T/resources.ap_ && test -f $T/generated-sources/r/com/prirenia/kgl_2020/R.java
